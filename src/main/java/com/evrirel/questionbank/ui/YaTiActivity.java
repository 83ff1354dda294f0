/*
 * The VIP-owner page with its type forced to 5 after the extras are read.
 */
package com.evrirel.questionbank.ui;

/** 新规押题 (type 5) for a user who has VIP. */
public class YaTiActivity extends HaveOpenedVipActivity {
    @Override
    protected void initData() {
        super.initData();
        type = 5;
    }
}
