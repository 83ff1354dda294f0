/*
 * Checks answering in ExamMainActivity's practice modes over the local questions of subject 107,
 * and provides helpers that ExamGameActivityTest reuses. Each question page is the view with id
 * 10000 plus its index. choose taps options on a page, and confirm submits a multi-choice answer.
 * Both idle the main looper so the activity's posted updates have run. The tests cover sequential
 * practice with grading and collecting, the wrong, collected and not-done modes fed by answers
 * kept from an earlier run, the type filters and id lists, and questions limited to a user's
 * region.
 */
package cn.com.brivonia.transport.exam;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.db.SqlDbUtil;
import cn.com.brivonia.transport.exam.bean.QuestionBean;
import cn.com.brivonia.transport.util.DbHepler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Answering in the practice modes, started with the extras the practice menu and lists put. */
public class ExamMainActivityTest extends AppTest {

    /**
     * The typeId picks the mode, as the tests show: 2 sequential, 3 filtered by type, 5 wrong
     * answers, 6 collected, 8 not done, and 1 with exam_ids a given list.
     */
    static Intent practice(int typeId) {
        return new Intent().setClassName("cn.com.brivonia.transport", ExamMainActivity.class.getName())
                .putExtra("type", 0).putExtra("subjectId", 107).putExtra("typeId", typeId);
    }

    static View page(ExamMainActivity activity, int index) {
        // The looper is idled first, so a page added by a pending pager update can be found.
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(10000 + index);
    }

    /** Taps the options (from 0 for A) of the page's question. */
    static void choose(ExamMainActivity activity, int index, int... options) {
        for (int option : options) {
            LinearLayout choices = page(activity, index).findViewById(R.id.exam_choice_ll);
            choices.getChildAt(option).findViewById(R.id.choice_item_rl).performClick();
        }
        shadowOf(getMainLooper()).idle();
    }

    static void confirm(ExamMainActivity activity, int index) {
        page(activity, index).findViewById(R.id.muilt_confirm).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String text(ExamMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int current(ExamMainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.exam_viewpager)).getCurrentItem();
    }

    @Test
    public void sequentialPracticeGradesCollectsAndMovesByTheAnswerSheet() {
        ExamMainActivity activity = launch(practice(2));
        assertEquals("顺序练习", text(activity, R.id.title_bar_name));
        assertEquals("1/5", text(activity, R.id.text_question_num));
        // Option A on question 1 is wrong. The wrong count rises, the pager stays on the question,
        // and the result shows answer B.
        choose(activity, 0, 0);
        assertEquals("答错 1", text(activity, R.id.text_wrong_count));
        assertEquals(0, current(activity));
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.exam_result_ll).getVisibility());
        assertEquals("正确答案:B", ((TextView) page(activity, 0).findViewById(R.id.text_right_answer)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.exam_viewpager)).setCurrentItem(1);
        // A right single answer moves to the next question, so the counter reads 3/5.
        choose(activity, 1, 2);
        assertEquals("答对 1", text(activity, R.id.text_right_count));
        assertEquals("3/5", text(activity, R.id.text_question_num));
        // The multi-choice question is graded only on confirm, and the right answer moves the
        // pager to index 3.
        choose(activity, 2, 0, 1, 2);
        confirm(activity, 2);
        assertEquals("答对 2", text(activity, R.id.text_right_count));
        assertEquals(3, current(activity));

        activity.findViewById(R.id.text_collect).performClick();
        assertEquals("已收藏", text(activity, R.id.text_collect));
        // Tapping the counter opens the answer sheet. Picking cell 0 jumps back to the first
        // question and hides the sheet.
        activity.findViewById(R.id.text_question_num).performClick();
        GridView sheet = activity.findViewById(R.id.exam_question_grid);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        sheet.performItemClick(null, 0, 0);
        assertEquals(0, current(activity));
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void keptAnswersFillTheWrongCollectedAndNotDoneModes() {
        ExamMainActivity first = launch(practice(2));
        choose(first, 0, 0);
        ((ViewPager) first.findViewById(R.id.exam_viewpager)).setCurrentItem(1);
        choose(first, 1, 2);
        first.findViewById(R.id.text_collect).performClick();
        // The wrong answer, the answered questions and the collection stay kept after finish, so
        // the later launches read them.
        first.finish();

        ExamMainActivity wrong = launch(practice(5));
        assertEquals("1/1", text(wrong, R.id.text_question_num));
        // In the wrong list, a question shows no result until it is answered again.
        assertEquals(View.GONE, page(wrong, 0).findViewById(R.id.exam_result_ll).getVisibility());
        // Answering it right with B takes it out of the wrong list, so a new launch shows the
        // empty view.
        choose(wrong, 0, 1);
        assertEquals(View.VISIBLE, launch(practice(5)).findViewById(R.id.text_empty).getVisibility());

        ExamMainActivity collected = launch(practice(6));
        assertEquals("1/1", text(collected, R.id.text_question_num));
        assertEquals("已收藏", text(collected, R.id.text_collect));
        // Uncollecting the only collected question leaves the collected list empty on the next
        // launch.
        collected.findViewById(R.id.text_collect).performClick();
        assertEquals(View.VISIBLE, launch(practice(6)).findViewById(R.id.text_empty).getVisibility());

        // Two of the five questions were answered, which leaves three not done.
        assertEquals("1/3", text(launch(practice(8)), R.id.text_question_num));
    }

    @Test
    public void theFiltersAndIdsChooseTheQuestions() {
        // examTypeOne 3 with examTypeTwo -1 keeps the two judge questions. 0 with 0 keeps all
        // five, and 0 with 1 keeps none.
        ExamMainActivity judge = launch(practice(3).putExtra("examTypeOne", 3).putExtra("examTypeTwo", -1));
        assertEquals("1/2", text(judge, R.id.text_question_num));
        assertEquals("正确答案:错误", ((TextView) page(judge, 0).findViewById(R.id.text_right_answer)).getText().toString());
        assertEquals("1/5", text(launch(practice(3).putExtra("examTypeOne", 0).putExtra("examTypeTwo", 0)), R.id.text_question_num));
        assertEquals(View.VISIBLE, launch(practice(3).putExtra("examTypeOne", 0).putExtra("examTypeTwo", 1)).findViewById(R.id.text_empty).getVisibility());

        // The ids keep their given order, so question 5 comes first.
        ExamMainActivity ids = launch(practice(1).putExtra("exam_ids", "5,1"));
        assertEquals("1/2", text(ids, R.id.text_question_num));
        assertEquals("正确答案:正确", ((TextView) page(ids, 0).findViewById(R.id.text_right_answer)).getText().toString());
    }

    @Test
    public void theUsersRegionHasItsOwnQuestionsElseTheCommonOnes() {
        // Saves a copy of question 1 as question 900, tied to one province and city. A logged-out
        // user still gets the five common questions. The account logged in below gets only the
        // regional copy.
        QuestionBean local = SqlDbUtil.selectwithId(SqlDbUtil.getInstence(app).getWritableDB(), "1");
        local.question_id = 900;
        local.province_id = 360000;
        local.city_id = 360100;
        DbHepler.save(app, local);
        assertEquals("1/5", text(launch(practice(2)), R.id.text_question_num));
        login("13800000001", "Jx@123456");
        assertEquals("1/1", text(launch(practice(2)), R.id.text_question_num));
    }
}
