package com.evrirel.questionbank.ui;

/** VIP理论速成 (type 1) for a user who has VIP. */
public class VipActivity extends HaveOpenedVipActivity {
}
