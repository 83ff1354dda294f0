/*
 * Only fixes the confirm label; the theme and message go straight to HintDialog.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

/** An offer to download (立即下载) or not (取消); the caller sets its title. */
public class UpdateDialog extends HintDialog {

    public UpdateDialog(Context context, int themeResId, String message) {
        super(context, themeResId, message, "立即下载");
    }
}
