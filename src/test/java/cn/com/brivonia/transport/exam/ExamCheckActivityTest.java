/*
 * Checks the classified practice filter over the local questions of subject 107: the count it
 * shows for each type, the intent it starts for a chosen type, and that nothing starts when no
 * type is chosen or the choices were cleared.
 */
package cn.com.brivonia.transport.exam;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The classified practice filter, opened as the practice menu opens it ({subjectId, type 3}). */
public class ExamCheckActivityTest extends AppTest {

    private ExamCheckActivity open() {
        // subjectId 107 and type 3 are the extras the practice menu sends. The counts asserted
        // below depend on the local question rows for that subject.
        return launch(new Intent(app, ExamCheckActivity.class).putExtra("subjectId", 107).putExtra("type", 3));
    }

    private String count(ExamCheckActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsTheLocalQuestionsAndOpensTheChosenTypes() {
        ExamCheckActivity activity = open();
        assertEquals("2题", count(activity, R.id.text_single_num));
        assertEquals("1题", count(activity, R.id.text_more_num));
        assertEquals("2题", count(activity, R.id.text_judge_num));
        assertEquals("5题", count(activity, R.id.text_word_num));
        assertEquals("0题", count(activity, R.id.text_image_num));
        // Choosing only the judge type sends typeId 3, examTypeOne 3 and examTypeTwo -1.
        // ExamMainActivityTest uses the same extras and gets the two judge questions counted here.
        activity.findViewById(R.id.judge_q_btn).performClick();
        activity.findViewById(R.id.exam_check_btn).performClick();
        Intent intent = nextStarted();
        assertEquals(ExamMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("typeId", 0));
        assertEquals(3, intent.getIntExtra("examTypeOne", 0));
        assertEquals(-1, intent.getIntExtra("examTypeTwo", 0));
    }

    @Test
    public void nothingChosenOrClearedOpensNothing() {
        ExamCheckActivity activity = open();
        activity.findViewById(R.id.exam_check_btn).performClick();
        assertEquals("请选择内容", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.multi_q_btn).performClick();
        activity.findViewById(R.id.image_q_btn).performClick();
        activity.findViewById(R.id.exam_clear_btn).performClick();
        // The first check's toast is cleared, so the next assertion sees only a toast raised after
        // the clear.
        ShadowToast.reset();
        activity.findViewById(R.id.exam_check_btn).performClick();
        assertEquals("请选择内容", ShadowToast.getTextOfLatestToast());
        // Neither check started an activity.
        assertNull(nextStarted());
    }
}
