/*
 * Shows the study time in its message and passes each button press to one listener, which must be
 * set before any press.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

import com.evrirel.questionbank.utils.DateUtil;

/** A sign-out that failed: try the verification again (the dialog stays until it answers) or leave. */
public class SignOutFailDialog extends QbDialog {
    public interface DialogClickLisener {
        void rectify();

        void exit();
    }

    private DialogClickLisener listener;

    public SignOutFailDialog(Context context, int themeResId, long studyMillis) {
        // Milliseconds become whole seconds for DateUtil, so 90500 ms is shown as 90 seconds.
        super(context, themeResId, "签退失败", "本次学习时长 " + DateUtil.formatLongToTimeStr((int) (studyMillis / 1000)) + "，签退未成功，是否重新签退？", "重新签退", "退出");
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        listener.rectify();
    }

    @Override
    protected void onNegative() {
        // The dialog is closed before exit() is called, so the listener runs with it already gone.
        dismiss();
        listener.exit();
    }
}
