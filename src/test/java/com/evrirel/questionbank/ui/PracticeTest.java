/*
 * Tests of the practice and exam pages, each driven the way the subject page drives it. They cover
 * sequential practice with its counters, wrong-answer record, favourites and resume; the mock
 * exam's paper, countdown and score; the special, type, knowledge-point and key-point lists; a
 * rules paper topped up from its subject; the class-hour test's timers across pauses; and
 * returning from the new-questions page. Pages share their questions through the static
 * Configuration.questionList: entry pages fill it before starting AnswerActivity, and answer()
 * reads it to choose options. Static click guards and timers on the activities are reset or read
 * directly, and the main looper is idled to move the clocks.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.SubjectModel;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.stream.Collectors;

import backend.QuestionBankRoutes;
import cn.com.brivonia.transport.AppTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The practices and the mock exam, each opened as the subject page opens it. */
public class PracticeTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the page shown, rightly or with a wrong option. */
    private static void answer(AnswerActivity activity, boolean right) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The question is read from Configuration.questionList at the pager's current index, so
        // that list and the pager's pages must be in the same order.
        QuestionModel question = Configuration.questionList.get(pager.getCurrentItem());
        View page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // Options carry their sign, 1 to 4, as an Integer tag, and a sign is clicked when its
        // presence in the answer string equals right. Outside type 2, the first click ends the
        // loop. Example: with answer "13" on a type 2 question, right clicks 1 and 3, while wrong
        // clicks only 2.
        for (int sign = 1; sign <= 4; sign++) {
            View option = page.findViewWithTag(sign);
            if (option != null && question.answer.contains("" + sign) == right) {
                option.performClick();
                if (question.question_type != 2 || !right) {
                    break;
                }
            }
        }
        // Type 2 questions are confirmed with sure_btn after their options, whether they were
        // answered rightly or wrongly.
        if (question.question_type == 2) {
            page.findViewById(R.id.sure_btn).performClick();
        }
        // The idle runs posted work before the caller reads the counters.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the exam's start, past the 2-second guard against double taps, which all screens share. */
    private static void start(PracticeTestActivity entry) throws ReflectiveOperationException {
        // lastClickTime is static, so it is set with a null target. Setting it to 0 makes the last
        // tap seem long past, so the guard lets this tap through even if an earlier test tapped
        // within 2 seconds.
        Field lastClick = PracticeTestActivity.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        entry.findViewById(R.id.practice_test_btn).performClick();
    }

    private AnswerActivity open(Intent intent) {
        return (AnswerActivity) launch(intent);
    }

    @Test
    public void sequentialPracticeCountsAnswersKeepsWrongOnesAndResumesWhereLeft() {
        // Subject 107 holds 5 questions here, which is where the 1/5 counter comes from.
        Intent intent = new Intent(app, AnswerActivity.class).putExtra("subjectType", 107).putExtra("type", 100);
        ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        AnswerActivity activity = controller.get();
        assertEquals("1/5", text(activity, R.id.sum_text));
        answer(activity, true);
        // A right answer adds 1 to the correct count and moves on, so the counter goes from 1/5 to
        // 2/5.
        assertEquals("1", text(activity, R.id.correct_text));
        assertEquals("2/5", text(activity, R.id.sum_text));
        // Index 1 is the page now shown, so its id is the one the wrong answer should record.
        int wrongId = Configuration.questionList.get(1).question_id;
        answer(activity, false);
        assertEquals("1", text(activity, R.id.error_text));
        activity.findViewById(R.id.collect_box).performClick();
        assertEquals("已收藏", text(activity, R.id.collect_text));
        // The answer reaches the backend only later, so the test waits for it before checking the
        // local wrong table for the same id.
        waitFor(() -> QuestionBankRoutes.answers(backend).stream().anyMatch(a -> a.get("question_id").getAsInt() == wrongId));
        android.database.Cursor wrong = DbManager.getIntance(app).getReadableDatabase().rawQuery("select q_id from wrong where q_id=" + wrongId, null);
        assertEquals(1, wrong.getCount());
        wrong.close();
        controller.pause().stop().destroy();

        // A new activity from the same Intent can only show what was stored, and it resumes on 2/5
        // with both counts kept.
        AnswerActivity again = open(intent);
        assertEquals("2/5", text(again, R.id.sum_text));
        assertEquals("1", text(again, R.id.correct_text));
        assertEquals("1", text(again, R.id.error_text));
        again.findViewById(R.id.beiti_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, ((androidx.fragment.app.FragmentStatePagerAdapter) ((ViewPager) again.findViewById(R.id.view_pager)).getAdapter())
                .getItem(1).getView().findViewById(R.id.analysis_text).getVisibility());
    }

    @Test
    public void mockExamDrawsThePaperCountsDownAndScoresTheHandIn() throws ReflectiveOperationException {
        PracticeTestActivity entry = (PracticeTestActivity) launch(new Intent(app, PracticeTestActivity.class).putExtra("subjectType", 107));
        // The entry shows a 60-question, 100-point paper with 90 to pass.
        assertEquals("60题", text(entry, R.id.text_num));
        assertEquals("满分100.0分，90.0分合格", text(entry, R.id.sec_text));
        start(entry);
        Intent next = nextStarted();
        // Type 1111 with practiceTest 1 is the exam mode of AnswerActivity, the same pair the
        // class-hour test below passes.
        assertEquals(1111, next.getIntExtra("type", 0));
        assertEquals(1, next.getIntExtra("practiceTest", 0));
        // The paper is drawn into Configuration.questionList before the exam page starts, and it
        // holds 4 questions here.
        assertEquals(4, Configuration.questionList.size());
        AnswerActivity exam = open(next);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the prefix up to the tens of seconds is matched, so the check holds on whichever
        // second the 2-second idle ends.
        assertTrue(text(exam, R.id.count_down_text).startsWith("倒计时 44:5"));
        for (int i = 0; i < 4; i++) {
            answer(exam, true);
        }
        // subject_test_box hands the paper in. Its dialog's positive button confirms, which starts
        // TextScoreActivity with the score as a double extra.
        exam.findViewById(R.id.subject_test_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Intent result = nextStarted();
        assertEquals(TextScoreActivity.class.getName(), result.getComponent().getClassName());
        // 4 right answers score 6.0, far below the 90 needed, so the result page shows 6分 and the
        // fail text. With no wrong answers, retrying the wrong ones only shows a toast.
        assertEquals(6.0, result.getDoubleExtra("score", 0), 0);
        TextScoreActivity score = (TextScoreActivity) launch(result);
        assertEquals("6分", text(score, R.id.tv_progress));
        assertEquals("不合格", text(score, R.id.tv_scoreres));
        score.findViewById(R.id.textAg_ll).performClick();
        assertEquals("本次考试没有错题！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specialPracticeCountsATagAndPractisesIt() {
        SpecialPracticeActivity activity = (SpecialPracticeActivity) launch(new Intent(app, SpecialPracticeActivity.class).putExtra("subjectType", 107));
        android.widget.GridView grid = activity.findViewById(R.id.list_view);
        // Child 7 is the eighth cell, numbered 8, for a tag with 2 questions. Tapping it starts
        // practice with type 53, puts those 2 questions in the shared list and records analytics
        // event 208 with the tag's name.
        View cell = grid.getChildAt(7);
        assertEquals("[8, 驾驶行为题, 2]", texts(cell).toString());
        cell.performClick();
        Intent next = nextStarted();
        assertEquals(53, next.getIntExtra("type", 0));
        assertEquals(2, Configuration.questionList.size());
        assertTrue(MobclickAgent.getEvents().contains("208:驾驶行为题"));
    }

    @Test
    public void questionTypesKnowledgePointsAndKeyPointsListTheirQuestions() {
        TopicSelectionAndKnowledgePointsActivity topics = (TopicSelectionAndKnowledgePointsActivity) launch(
                new Intent(app, TopicSelectionAndKnowledgePointsActivity.class).putExtra("subjectType", 107));
        android.widget.ListView types = topics.findViewById(R.id.list_view);
        // Each row reads its name and then its count, and the first question type has 2 questions.
        assertEquals("[单选题, 2题]", texts(types.getChildAt(0)).toString());
        android.widget.ListView points = topics.findViewById(R.id.knowledage_list_view);
        assertEquals(2, points.getAdapter().getCount());
        // Tapping the second knowledge point starts type 1072 with that point's 2 questions in the
        // shared list.
        points.getChildAt(1).performClick();
        assertEquals(1072, nextStarted().getIntExtra("type", 0));
        assertEquals(2, Configuration.questionList.size());
        EmphasisExamPracticeActicity keys = (EmphasisExamPracticeActicity) launch(new Intent(app, EmphasisExamPracticeActicity.class).putExtra("subjectType", 107));
        android.widget.ListView keyPoints = keys.findViewById(R.id.knowledage_list_view);
        assertEquals("[安全驾驶, 1道重点题]", texts(keyPoints.getChildAt(0)).toString());
    }

    @Test
    public void theRulesPaperIsToppedUpFromItsSubjectWithoutRepeats() throws ReflectiveOperationException {
        SharedPreferencesDB.getInstance(app).setLicenceId(2);
        PracticeTestActivity entry = (PracticeTestActivity) launch(new Intent(app, PracticeTestActivity.class).putExtra("subjectType", 107));
        // 1 single, 1 multiple and 2 judge questions; the rule's ids give 2 singles and 1 judge question.
        entry.examinationRulesModel = new ExaminationRulesModel(2, 107, 1, 2, 1, 2, 2, 1, 90, 2700);
        // The rule's ids bring 1, 2 and 4, and the subject adds 3 and 5. Sorting makes the check
        // independent of draw order, and any repeat would show up as a duplicate id.
        entry.examinationRulesModel.question_ids = new Integer[]{1, 2, 4};
        start(entry);
        assertEquals("[1, 2, 3, 4, 5]", Configuration.questionList.stream().map(q -> q.question_id).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void aClassHourTestsCountdownGoesOnAfterAPauseAndItsClockStopsWithTheScreen() {
        // This test opens the exam page without its entry page, which would otherwise fill the
        // shared list, so the list is loaded straight from cxt_question for subject 107.
        Configuration.questionList = DbManager.getData(app, DbManager.getIntance(app).getReadableDatabase().rawQuery("select * from cxt_question where subject_id=107", null));
        // isClassHour with timeLimit 3600 makes this the class-hour test, and the other extras are
        // the exam mode.
        Intent intent = new Intent(app, AnswerActivity.class).putExtra("subjectType", 107).putExtra("type", 1111)
                .putExtra("practiceTest", 1).putExtra("isClassHour", true).putExtra("timeLimit", 3600L);
        ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.resume();
        // The countdown is read right after resume and again 2 seconds later; a change shows the
        // clock runs on after the pause.
        String shown = text(controller.get(), R.id.count_down_text);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(shown, text(controller.get(), R.id.count_down_text));
        // Back opens the hand-in question; going on after a pause leaves one countdown, which the
        // face check stops, so the time never runs out behind it.
        controller.get().onBackPressed();
        android.app.Dialog handIn = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        // negative_btn closes the hand-in question without handing in, so the exam carries on.
        handIn.findViewById(R.id.negative_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(46));
        assertEquals("人脸识别", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        controller.pause().stop().destroy();
        // practiceTestTime is static, so it can still be read after destroy. An unchanged value 3
        // seconds later shows the page's clock stopped with it.
        long elapsed = AnswerActivity.practiceTestTime;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(elapsed, AnswerActivity.practiceTestTime);
    }

    @Test
    public void practiceGoesOnWithItsOwnQuestionsAfterTheNewQuestions() {
        // QuestionBankHelper.subjects is static, so the added entry is cleared in finally and
        // cannot reach later tests.
        QuestionBankHelper.subjects.add(new SubjectModel(9, 107, true));
        try {
            Intent intent = new Intent(app, AnswerActivity.class).putExtra("subjectType", 107).putExtra("type", 100);
            ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
            AnswerActivity activity = controller.get();
            assertEquals("共 0 道题", text(activity, R.id.new_questions_text));
            activity.findViewById(R.id.new_questions_box).performClick();
            // The calls follow the system's order: the first page pauses and stops, the
            // new-questions page comes up on top and pauses before the first page restarts and
            // resumes, and only then is it stopped and destroyed.
            controller.pause().stop();
            ActivityController<AnswerActivity> news = Robolectric.buildActivity(AnswerActivity.class, nextStarted()).setup();
            news.pause();
            controller.restart().resume();
            news.stop().destroy();
            // Collecting on the first page after it resumes shows that page is still working on
            // its own question.
            activity.findViewById(R.id.collect_box).performClick();
            assertEquals("已收藏", text(activity, R.id.collect_text));
        } finally {
            QuestionBankHelper.subjects.clear();
        }
    }
}
