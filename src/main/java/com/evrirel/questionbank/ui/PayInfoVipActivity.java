package com.evrirel.questionbank.ui;

/** 开通VIP for VIP理论速成 (type 1), the page of the score page's 立即提分. */
public class PayInfoVipActivity extends PayInfoActivity {
}
