/*
 * One-button notice with the number of correct answers. 确定 dismisses it and calls positive.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

/** The exam time of a class hour ran out: the paper is handed in. */
public class HandInPapersDialog extends QbDialog {
    public interface DialogClickLisener {
        void positive();
    }

    private DialogClickLisener listener;

    public HandInPapersDialog(Context context, int themeResId, int correctCount) {
        // A null negative text hides the second button. Because QbDialog sets
        // setCancelable(false), tapping 确定 is the only way to close it.
        super(context, themeResId, "考试时间到", "考试时间已到，系统已自动交卷，本次答对" + correctCount + "题。", "确定", null);
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        dismiss();
        listener.positive();
    }
}
