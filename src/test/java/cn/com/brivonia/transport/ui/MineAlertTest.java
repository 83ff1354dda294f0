/*
 * Opens MineAlert's exam dialog on a bare FragmentActivity for three kinds of question, taps
 * options, and checks the right answer shown and the value passed to the close callback. ask
 * builds the dialog and collects each callback value in closed. choose taps option rows by index
 * from 0 and then idles the main looper, so the dialog's posted updates have run before the next
 * check.
 */
package cn.com.brivonia.transport.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The study check's question dialog (RuleVerifyUtil opens it with the id the server picks), graded
 * with the options numbered from 1 as the question data numbers them.
 */
public class MineAlertTest extends AppTest {
    /**
     * Filled by the callback given to createExamDialog, with one entry per closed dialog, in the
     * order they close.
     */
    private final List<Integer> closed = new ArrayList<>();

    private Dialog ask(String questionId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new MineAlert(activity).createExamDialog(questionId, closed::add);
        return ShadowDialog.getLatestDialog();
    }

    private void choose(Dialog dialog, int... options) {
        LinearLayout choices = dialog.findViewById(R.id.exam_choice_ll);
        for (int option : options) {
            choices.getChildAt(option).findViewById(R.id.choice_item_rl).performClick();
        }
        // Idles so any work posted by the clicks has run before asserting.
        shadowOf(getMainLooper()).idle();
    }

    private String rightAnswer(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text_right_answer)).getText().toString();
    }

    @Test
    public void eachQuestionTypeIsGradedAndShownByItsOptionNumbers() {
        Dialog multi = ask("3");
        assertEquals("正确答案:ABC", rightAnswer(multi));
        // Indexes start at 0, so 0, 1 and 2 are options A, B and C, which match the right answer
        // shown.
        choose(multi, 0, 1, 2);
        multi.findViewById(R.id.muilt_confirm).performClick();
        assertEquals(View.VISIBLE, multi.findViewById(R.id.exam_result_ll).getVisibility());
        multi.findViewById(R.id.close_btn).performClick();

        Dialog single = ask("1");
        assertEquals("正确答案:B", rightAnswer(single));
        choose(single, 1);
        single.findViewById(R.id.close_btn).performClick();

        Dialog judge = ask("5");
        assertEquals("正确答案:正确", rightAnswer(judge));
        choose(judge, 1);
        judge.findViewById(R.id.close_btn).performClick();
        // The multiple-choice and single-choice answers matched and each closed with 1; the judge
        // answer picked at index 1 closed with 0.
        assertEquals(List.of(1, 1, 0), closed);
    }
}
