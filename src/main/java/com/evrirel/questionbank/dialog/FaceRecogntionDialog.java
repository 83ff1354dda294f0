/*
 * Two-button prompt asking the learner to verify their face. 开始验证 calls verification and 放弃 calls
 * waive, each after dismissing.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

/** The periodic check of a class hour: verify the learner's face to go on, or give up. */
public class FaceRecogntionDialog extends QbDialog {
    public interface DialogClickLisener {
        void waive();

        void verification();
    }

    private DialogClickLisener listener;

    public FaceRecogntionDialog(Context context, int themeResId) {
        super(context, themeResId, "人脸识别", "学时计时中，请本人进行人脸识别确认后继续练习。", "开始验证", "放弃");
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        // The dialog is dismissed before verification is called. The listener must be set before
        // the tap.
        dismiss();
        listener.verification();
    }

    @Override
    protected void onNegative() {
        dismiss();
        listener.waive();
    }
}
