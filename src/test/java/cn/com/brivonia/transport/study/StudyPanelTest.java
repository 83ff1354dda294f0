/*
 * Tests the daily study panel against study logs that are seeded in the backend before the panel
 * loads. The tests cover the list of logs, the effective hours and the progress bar, deleting an
 * invalid log, and starting the player. They also cover moving on to the next subject and timed
 * question-bank practice through QuestionBankHelper's static listener. Most tests change the
 * user's rule_list and then log in again, because the rules only reach the app with a fresh login.
 */
package cn.com.brivonia.transport.study;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.ClassHourActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import cn.com.brivonia.transport.ui.MyProgressSeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily study panel (QualificationStudyBottomFragment) of a paid Jiangxi freight driver's first subject. */
public class StudyPanelTest extends StudyTestBase {

    @Before
    public void logIn() {
        // The paid flag is set before logging in, so the session starts out as paid.
        backend.setPaid("10001", true);
        login("13800000001", "Jx@123456");
    }

    @After
    public void forgetTheHost() {
        // The class-hour listener is static, so it is cleared here; otherwise it keeps this test's
        // panel into the next test.
        QuestionBankHelper.setClassHourListener(null);
    }

    @Test
    public void showsTheLogsHoursAndProgressDeletesAnInvalidLogAndStartsTheStudy() {
        // Two logs, for 600 and 300 seconds. They show as 10 and 5 minutes, and only the stage-3
        // log counts toward the effective 10. The stage -1 log carries a reason and is shown as
        // invalid.
        log("10001", 107, 600, 3, "");
        log("10001", 107, 300, -1, "过程验证未通过");
        View panel = panel();
        ListView logs = panel.findViewById(R.id.list_study_record);
        waitFor(() -> logs.getChildCount() == 2);
        assertTrue(texts(row(logs, "无效")).contains("5"));
        assertTrue(texts(row(logs, "重播")).contains("10"));
        assertEquals("10", ((TextView) panel.findViewById(R.id.tv_effective_class_hour)).getText().toString());
        MyProgressSeekBar progress = panel.findViewById(R.id.duration_study);
        waitFor(() -> progress.getMax() == 3);
        assertEquals(2, progress.getProgress());
        assertEquals("10", ((TextView) panel.findViewById(R.id.text_class_num)).getText().toString());

        // Tapping the invalid row opens a dialog that quotes its reason. Confirming deletes it on
        // the backend, which leaves one log.
        logs.performItemClick(row(logs, "无效"), 1, 1);
        assertTrue(dialog().contains("原因：过程验证未通过，您是否要删除，重新学习？"));
        answer("确定");
        waitFor(() -> logs.getChildCount() == 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.list("logs:10001").size());

        start(panel, R.id.ll_start_study);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent player = nextStarted();
        assertEquals(StudyPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(107, player.getIntExtra("subject_id", 0));
        // Starting creates a new log after the surviving one, so its uuid is at index 1, and the
        // player must receive that same uuid.
        assertEquals(backend.<JsonObject>list("logs:10001").get(1).get("uuid").getAsString(),
                ((StartStudyBean) player.getSerializableExtra("startBean")).uuid);
    }

    @Test
    public void aFinishedFirstSubjectOffersTheNextOneAndStartsItsStudy() {
        // Copies the first subject as id 1 and makes it the licence's first subject, with jump set
        // to 1 and 780 seconds logged on it. After a fresh login the panel treats it as finished
        // and offers subject 108.
        JsonObject first = backend.db.getAsJsonArray("subjects").get(0).getAsJsonObject().deepCopy();
        first.addProperty("id", 1);
        backend.db.getAsJsonArray("subjects").add(first);
        JsonArray subjects = backend.db.getAsJsonArray("licences").get(0).getAsJsonObject().getAsJsonArray("subjects");
        subjects.set(0, new JsonPrimitive(1));
        backend.user("10001").getAsJsonObject("rule_list").addProperty("jump", 1);
        log("10001", 1, 780, 3, "");
        login("13800000001", "Jx@123456");
        panel();
        waitFor(() -> dialog().contains("科目一与科目四全部学完才可送审约考，您已学完科目一，是否继续学习科目四？"));
        answer("确定");
        waitFor(() -> dialog().contains("我知道了"));
        answer("我知道了");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent player = nextStarted();
        assertEquals(StudyPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(108, player.getIntExtra("subject_id", 0));
    }

    @Test
    public void timedPracticeRunsThePanelsChecksForTheQuestionBanksStartAndSignOut() {
        JsonObject rules = backend.user("10001").getAsJsonObject("rule_list");
        // exam_timing 1 shows the start-exam button. The duration of 1200 is passed on as
        // log_duration_limit, while timeLimit comes out as 14400, the same figure as the daily
        // limit in StudyRulesTest.
        rules.addProperty("exam_timing", 1);
        rules.addProperty("exam_timing_duration", 1200);
        login("13800000001", "Jx@123456");
        View panel = panel();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_start_exam).getVisibility());
        start(panel, R.id.ll_start_exam);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent hours = nextStarted();
        assertEquals(ClassHourActivity.class.getName(), hours.getComponent().getClassName());
        assertEquals(107, hours.getIntExtra("subjectType", 0));
        assertEquals(14400, hours.getIntExtra("timeLimit", 0));
        assertEquals(1200, hours.getIntExtra("log_duration_limit", 0));
        assertFalse(hours.getBooleanExtra("finish", true));
        // A VerifyEvent posted while no check is pending must not make any subscriber throw.
        EventBus.getDefault().post(new VerifyEvent(2, true));
        assertFalse(aSubscriberThrew());

        launch(hours).findViewById(com.evrirel.questionbank.R.id.practice_btn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AnswerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("答题开始计时", ShadowToast.getTextOfLatestToast());

        boolean[] signedOut = new boolean[1];
        // Calls the listener the way the question bank does at sign-out. The 90000 shows up as at
        // least 90 seconds in the saved log, and the callback's passed flag ends the wait.
        QuestionBankHelper.classHourListener.classHourVerify(107, 90000, passed -> signedOut[0] = passed, 3);
        waitFor(() -> signedOut[0]);
        assertEquals("答题结束", ShadowToast.getTextOfLatestToast());
        JsonObject log = backend.<JsonObject>list("logs:10001").get(0);
        assertEquals(3, log.get("stage").getAsInt());
        assertTrue(log.get("secs").getAsInt() >= 90);
        // After sign-out the panel refreshes: the class count reads 1 and the log list shows its
        // one row under a visible title.
        waitFor(() -> "1".equals(((TextView) panel.findViewById(R.id.text_class_num)).getText().toString()));
        ListView logs = panel.findViewById(R.id.list_study_record);
        waitFor(() -> logs.getChildCount() == 1);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_list_title).getVisibility());
    }
}
