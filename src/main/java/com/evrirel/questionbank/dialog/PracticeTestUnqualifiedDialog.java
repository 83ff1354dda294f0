/*
 * Two-button prompt showing the errors, the score and the unanswered count. 重新考试 calls reset and
 * 交卷 calls subject, each after dismissing.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

/** A mock exam no longer passable: take it again, or hand it in. */
public class PracticeTestUnqualifiedDialog extends QbDialog {
    public interface DialogClickLisener {
        void reset();

        void subject();
    }

    private DialogClickLisener listener;

    public PracticeTestUnqualifiedDialog(Context context, int themeResId, int score, int remaining, int errorCount) {
        // The counts are shown exactly as passed in, and the int score is shown without decimals.
        // Nothing here checks whether the exam has really failed.
        super(context, themeResId, "成绩不合格", "您已答错" + errorCount + "题，当前得分" + score + "分，还有" + remaining + "题未答。", "重新考试", "交卷");
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        dismiss();
        listener.reset();
    }

    @Override
    protected void onNegative() {
        dismiss();
        listener.subject();
    }
}
