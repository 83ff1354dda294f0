/*
 * Reuses the VIP page's layout but swaps the info text, hides the buy button and, with an empty
 * initActions, attaches no listener.
 */
package com.evrirel.questionbank.ui;

import android.view.View;

/** A VIP feature (extra "type") for a user who has VIP. */
public class HaveOpenedVipActivity extends PayInfoActivity {
    @Override
    protected void initViews() {
        super.initViews();
        infoText.setText("您已开通VIP，" + NAMES[type] + "已为您开放。");
        payBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initActions() {
    }
}
