/*
 * Two-button prompt shown while class-hour time is being counted. 继续学习 calls goOn and 退出 calls
 * exit, each after the dialog is dismissed.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

/** Leaving a class hour: go on studying or leave (signing out when the time counts). */
public class ClassHourExitDialog extends QbDialog {
    public interface DialogClickLisener {
        void goOn();

        void exit();
    }

    private DialogClickLisener listener;

    public ClassHourExitDialog(Context context, int themeResId) {
        super(context, themeResId, "提示", "正在计学时，确定要退出吗？", "继续学习", "退出");
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        // setListener must be called before a button is tapped. Both handlers dismiss the dialog
        // first and then call the listener.
        dismiss();
        listener.goOn();
    }

    @Override
    protected void onNegative() {
        dismiss();
        listener.exit();
    }
}
