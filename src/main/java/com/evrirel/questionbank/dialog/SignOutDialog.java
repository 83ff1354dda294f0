/*
 * Two-button sign-out prompt showing the study time. 保存并签退 calls saveSignOut, and 放弃学时 dismisses
 * the dialog and calls waive.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

import com.evrirel.questionbank.utils.DateUtil;

/**
 * The end of a class hour: save the time studied and sign out (the dialog stays until the
 * verification answers), or give the time up.
 */
public class SignOutDialog extends QbDialog {
    public interface DialogClickLisener {
        void saveSignOut();

        void waive();
    }

    private DialogClickLisener listener;

    public SignOutDialog(Context context, int themeResId, long studyMillis) {
        // studyMillis is turned into whole seconds for DateUtil.formatLongToTimeStr; leftover
        // milliseconds are truncated.
        super(context, themeResId, "签退", "本次学习时长 " + DateUtil.formatLongToTimeStr((int) (studyMillis / 1000)) + "，是否保存学时并签退？", "保存并签退", "放弃学时");
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        // There is no dismiss here, so the listener must dismiss the dialog itself once saving is
        // done.
        listener.saveSignOut();
    }

    @Override
    protected void onNegative() {
        dismiss();
        listener.waive();
    }
}
