/*
 * Plain Dialog holding only a ProgressBar, with no title and no back-key cancel, so the caller
 * must dismiss it.
 */
package com.evrirel.questionbank.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while the bank loads; it can't be cancelled by the user.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Activity activity) {
        super(activity);
        // This must run before setContentView, because window features can't be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
    }
}
