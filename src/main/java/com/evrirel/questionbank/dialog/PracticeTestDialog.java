/*
 * Confirms handing in a mock exam, with a message built from score, remaining and submitType. 交卷
 * calls positive, the second button calls negative, and a cancel calls negativeBack.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.evrirel.questionbank.helper.QuestionBankHelper;

import java.text.DecimalFormat;

/**
 * Handing in a mock exam: the score so far and the questions left. 交卷 hands it in; 继续答题
 * goes on (submitType 1 starts a new exam); the back key shows the result without reporting it.
 */
public class PracticeTestDialog extends QbDialog {
    public interface DialogClickLisener {
        void positive();

        void negative();

        void negativeBack();
    }

    private DialogClickLisener listener;

    public PracticeTestDialog(Context context, int themeResId, double score, int remaining, int submitType) {
        // For example, score 86.5, remaining 3 and submitType 0 give 您还有3道题未做，当前得分86.5分.
        // submitType 2 always shows the all-answered text. #.# drops a zero fraction, so 90.0
        // shows as 90.
        super(context, themeResId, "交卷", (remaining > 0 && submitType != 2 ? "您还有" + remaining + "道题未做" : "您已答完全部题目")
                + "，当前得分" + new DecimalFormat("#.#").format(score) + "分，确定交卷吗？", "交卷", submitType == 1 ? "重新考试" : "继续答题");
        // Unlike the other QbDialogs, this one can be cancelled, and the back key then calls
        // negativeBack. So setListener must be called before show.
        setCancelable(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.negativeBack();
            }
        });
    }

    /** Adds the subject's average score of the earlier exams. */
    public void setSubjectId(int subjectId) {
        // Appends to the message the constructor set, so it should be called once, after
        // construction.
        messageText.append("\n历史平均分：" + new DecimalFormat("#.#").format(QuestionBankHelper.score(getContext(), subjectId)) + "分");
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        dismiss();
        listener.positive();
    }

    @Override
    protected void onNegative() {
        dismiss();
        listener.negative();
    }
}
