/*
 * The VIP payment page with its type forced to 5 after the extras are read.
 */
package com.evrirel.questionbank.ui;

/** 开通VIP for 新规押题 (type 5). */
public class CreditCardYaTiActivity extends PayInfoActivity {
    @Override
    protected void initData() {
        super.initData();
        type = 5;
    }
}
