/*
 * Drives the mock exam through Robolectric from its notice screen to the timed paper in
 * ExamMainActivity, then to the result screen and the wrong-answer review and redo that the result
 * screen starts. Other tests build a paper directly with paper(...), hand it in, and read the
 * ExamPaperBean passed to the next screen to check the score, the pass flag and the counts, the
 * hand-in when time runs out, which papers reach the record list, and the subject name for each
 * licence. Each screen reaches the next through the intent that nextStarted returns, so launch and
 * nextStarted must alternate in this order.
 */
package cn.com.brivonia.transport.exam;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.exam.bean.ExamPaperBean;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static android.os.Looper.getMainLooper;
import static cn.com.brivonia.transport.exam.ExamMainActivityTest.choose;
import static cn.com.brivonia.transport.exam.ExamMainActivityTest.confirm;
import static cn.com.brivonia.transport.exam.ExamMainActivityTest.page;
import static cn.com.brivonia.transport.exam.ExamMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mock exam from its notice (as the practice menu opens it) to the result and its reviews. */
public class MockExamTest extends AppTest {

    /**
     * Taps hand-in, then the dialog_cancle button of the latest dialog, which confirms the
     * hand-in, since the exam finishes afterwards. It relies on the hand-in dialog being the
     * latest one shown, so nothing may open another dialog between the two taps.
     */
    private static void handIn(ExamMainActivity exam) {
        exam.findViewById(R.id.btn_sub_exam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
    }

    @Test
    public void mockExamIsTimedGradedAndReviewed() {
        // subjectId 107 with examType 1 are the extras the practice menu's mock exam entry sends
        // (ExamTabTest checks the same pair).
        ExamBeforeActivity before = launch(new Intent(app, ExamBeforeActivity.class).putExtra("subjectId", 107).putExtra("examType", 1));
        assertEquals("游客", ((TextView) before.findViewById(R.id.exam_before_name)).getText().toString());
        TextView standard = before.findViewById(R.id.exam_before_standard);
        // The standard line fills in only after loading, so the test waits before reading it.
        waitFor(() -> standard.getText().length() > 0);
        assertEquals("6题，10分钟", standard.getText().toString());
        assertEquals("满分100分，60分及格", ((TextView) before.findViewById(R.id.exam_before_rigt_standard)).getText().toString());
        before.findViewById(R.id.exam_before_btn).performClick();
        // Starting the exam finishes the notice, so backing out of the exam cannot return to it.
        assertTrue(before.isFinishing());

        ExamMainActivity exam = launch(nextStarted());
        assertEquals("模拟考试", text(exam, R.id.title_bar_name));
        assertEquals("剩余时间 10:00", text(exam, R.id.text_exam_time));
        // Answers are given on pages 0, 1, 2 and 3; the last question of the paper stays
        // unanswered.
        choose(exam, 0, 1);
        choose(exam, 1, 0);
        ((ViewPager) exam.findViewById(R.id.exam_viewpager)).setCurrentItem(2);
        choose(exam, 2, 0, 1, 2);
        confirm(exam, 2);
        choose(exam, 3, 1);
        // Advancing the main looper 65 seconds moves the clock from 10:00 to 08:55, and the result
        // screen later reports 01:05 used.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("剩余时间 08:55", text(exam, R.id.text_exam_time));
        handIn(exam);
        assertTrue(exam.isFinishing());

        ExerciseAnalysicActivity result = launch(nextStarted());
        // A score of 50 is below the 60-point pass mark the notice showed, so the failure picture
        // is set as the background.
        assertEquals("50", ((TextView) result.findViewById(R.id.text_exam_score)).getText().toString());
        assertEquals("01:05", ((TextView) result.findViewById(R.id.text_use_time)).getText().toString());
        assertEquals("模拟考试", ((TextView) result.findViewById(R.id.text_exam_type)).getText().toString());
        assertEquals(R.drawable.result_pic_failure, shadowOf(result.findViewById(R.id.image_exam_pass).getBackground()).getCreatedFromResId());

        result.findViewById(R.id.linear_see_wrong).performClick();
        Intent wrongIntent = nextStarted();
        // typeId 11 opens the wrong-answer review of the same paper.
        assertEquals(11, wrongIntent.getIntExtra("typeId", 0));
        ExamMainActivity wrong = launch(wrongIntent);
        // The review holds only the 2 wrong questions, and its first page shows the answer area
        // (visibility 0 is View.VISIBLE).
        assertEquals("1/2", text(wrong, R.id.text_question_num));
        assertEquals("答错 2", text(wrong, R.id.text_wrong_count));
        assertEquals(0, page(wrong, 0).findViewById(R.id.exam_result_ll).getVisibility());

        result.findViewById(R.id.linear_redo).performClick();
        Intent redo = nextStarted();
        // Redo reopens the same five questions as typeId 7 and finishes the result screen.
        assertEquals(7, redo.getIntExtra("typeId", 0));
        assertEquals("1,2,3,4,5", ((ExamPaperBean) redo.getSerializableExtra("bean")).question_list);
        assertTrue(result.isFinishing());
    }

    @Test
    public void aShortLoginNameIsMaskedAsFarAsItGoes() {
        PreferenceUtils.setPrefString(app, PrefereStringUtil.userBean, "{\"licence_id\":2}");
        PreferenceUtils.setPrefBoolean(app, PrefereStringUtil.isLogin, true);
        PreferenceUtils.setPrefString(app, PrefereStringUtil.LoginName, "1380000");
        ExamBeforeActivity before = launch(new Intent(app, ExamBeforeActivity.class).putExtra("subjectId", 107).putExtra("examType", 1));
        assertEquals("138****", ((TextView) before.findViewById(R.id.exam_before_name)).getText().toString());
    }

    /**
     * Builds a typeId 7 practice carrying a handmade five-question paper: 20 points per single
     * choice, 15 per multiple choice or true/false, 600 seconds. selfExam goes into both paper_id
     * and the extra; the record test below treats 1 as a mock exam and 2 as a self test.
     */
    private Intent paper(int selfExam, float passScore) {
        ExamPaperBean bean = new ExamPaperBean();
        bean.paper_id = "t1-107-" + selfExam;
        bean.subject_id = 107;
        bean.question_list = "1,2,3,4,5";
        bean.single_score = 20;
        bean.multi_score = 15;
        bean.justify_score = 15;
        bean.pass_score = passScore;
        bean.exam_time = 600;
        return ExamMainActivityTest.practice(7).putExtra("selfExam", selfExam).putExtra("bean", bean);
    }

    /**
     * Reads the paper that the hand-in passed to the screen it started.
     */
    private ExamPaperBean handedIn() {
        return (ExamPaperBean) nextStarted().getSerializableExtra("bean");
    }

    @Test
    public void scoreCountsRightAnswersByTypeAndPassesAtThePassScore() {
        // Trace: three right answers score 20 + 20 + 15 = 55. Questions 0 and 1 are single choice,
        // question 2 is the 15-point multiple choice, and the two unanswered questions count as
        // errors. 55 equals pass_score, so a score equal to the pass mark passes.
        ExamMainActivity exam = launch(paper(1, 55));
        choose(exam, 0, 1);
        choose(exam, 1, 2);
        choose(exam, 2, 0, 1, 2);
        confirm(exam, 2);
        handIn(exam);
        ExamPaperBean bean = handedIn();
        assertEquals(55f, bean.score, 0);
        assertEquals(1, bean.is_passed);
        assertEquals(3, bean.right_count);
        assertEquals(2, bean.err_count);
        assertTrue(bean.toString().contains(", score=55.0,"));

        ExamMainActivity partly = launch(paper(1, 55));
        choose(partly, 0, 1);
        choose(partly, 1, 2);
        // Only two of the three options are chosen, so question 2 earns nothing; there is no
        // partial credit. That leaves 20 + 20 = 40, under 55, so the paper fails.
        choose(partly, 2, 0, 1);
        confirm(partly, 2);
        handIn(partly);
        bean = handedIn();
        assertEquals(40f, bean.score, 0);
        assertEquals(0, bean.is_passed);
    }

    @Test
    public void theTimeRunningOutHandsThePaperIn() {
        launch(paper(1, 60));
        // At 599 seconds nothing has started; the 600th second, exam_time, hands the paper in with
        // pay_time 600 and 0 points, since nothing was answered.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(599));
        assertNull(nextStarted());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ExamPaperBean bean = handedIn();
        assertEquals(600, bean.pay_time);
        assertEquals(0f, bean.score, 0);
    }

    @Test
    public void mockExamsAreRecordedAndSelfTestsAndLeftPapersAreNot() {
        // Three papers run: one mock exam handed in, one self test handed in, and one mock exam
        // left through back and dialog_back. Only the first reaches subject 107's record list.
        handIn(launch(paper(1, 60)));
        handIn(launch(paper(2, 60)));
        ExamMainActivity left = launch(paper(1, 60));
        left.findViewById(R.id.title_img_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_back).performClick();
        assertTrue(left.isFinishing());
        ExamRecordActivity record = launch(new Intent(app, ExamRecordActivity.class).putExtra("subjectId", 107));
        assertEquals(1, ((android.widget.ListView) record.findViewById(R.id.grade_listView)).getAdapter().getCount());
    }

    @Test
    public void theNoticeNamesTheSubjectOfEachLicence() {
        // Each pair goes into getSubjectId as licence type and number, and names holds the
        // expected subject title at the same index.
        int[][] cases = {{CourseTypeManager.Q_TAND_B, 1}, {CourseTypeManager.J_PASSENGER, 4}, {CourseTypeManager.J_Dan, 1}};
        String[] names = {"客货运", "诚信考核", "基础教育"};
        for (int i = 0; i < cases.length; i++) {
            int subjectId = CourseTypeManager.getSubjectId(cases[i][0], cases[i][1]);
            ExamBeforeActivity before = launch(new Intent(app, ExamBeforeActivity.class).putExtra("subjectId", subjectId).putExtra("examType", 1));
            assertEquals(names[i], ((TextView) before.findViewById(R.id.exam_before_subject)).getText().toString());
        }
    }
}
