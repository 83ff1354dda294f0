/*
 * One-button notice showing the answered count and the time left exactly as the caller gives them.
 * 继续考试 dismisses it and calls positive.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

/** A mock exam come back to: what is answered and the time left; the clock goes on with 继续考试. */
public class PracticeTestPauseDialog extends QbDialog {
    public interface DialogClickLisener {
        void positive();
    }

    private DialogClickLisener listener;

    public PracticeTestPauseDialog(Context context, int themeResId, String answered, String timeLeft) {
        // With no negative text the second button is hidden, and the dialog can't be cancelled, so
        // 继续考试 is the only way out.
        super(context, themeResId, "考试暂停", "已答 " + answered + " 题，剩余时间 " + timeLeft, "继续考试", null);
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
