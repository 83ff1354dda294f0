/*
 * Tests the rules that constrain study for a paid, logged-in user: videos play in course order,
 * play stops at the daily limit, the learner is checked periodically, and a half-watched video
 * resumes. Seeded logs and fake main-looper time push each rule to its edge, and VerifyEvents
 * posted on the default EventBus stand in for the result of the camera check.
 */
package cn.com.brivonia.transport.study;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.study.bean.DivBean;

import demo.play.MediaPlayActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the study rests on: the watch order, the day's limit and the kept progress. */
public class StudyRulesTest extends StudyTestBase {

    @Before
    public void logIn() {
        backend.setPaid("10001", true);
        login("13800000001", "Jx@123456");
    }

    @Test
    public void videosPlayOnlyInCourseOrder() {
        StudyMainActivity course = courseList();
        ExpandableListView chapter = course.findViewById(R.id.course_expand_listview);
        row(chapter, "从业资格管理").performClick();
        // The second video is refused with a toast and nothing starts; the first one plays with
        // type 1.
        waitFor(() -> "请按顺序进行观看".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        row(chapter, "道路运输条例解读").performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent play = nextStarted();
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("type", 0));
        assertEquals("v10711", ((DivBean) play.getSerializableExtra("divBean")).video_ccid);

        StudyPlayerActivity player = launch(player(107));
        ExpandableListView list = player.findViewById(R.id.course_expand_list);
        waitFor(() -> list.getCount() == 2);
        // Flat position 1 is the second chapter's header. Expanding it and tapping one of its
        // later sections is refused with a toast.
        list.performItemClick(row(list, "第2章：第二章 安全驾驶"), 1, 1);
        waitFor(() -> texts(list).contains("货物装载与加固"));
        View later = row(list, "货物装载与加固");
        list.performItemClick(later, list.getPositionForView(later), 0);
        assertEquals("只能按顺序观看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStudyStopsAndSignsOutAtTheDaysLimit() {
        // 14380 seconds are already logged against the 14400-second day, which leaves 20 seconds.
        // Playback is still running at 19 seconds, and by 21 the player finishes with the limit
        // toast.
        log("10001", 108, 14380, 3, "");
        StudyPlayerActivity player = launch(player(107));
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(players.get(0).isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(player::isFinishing);
        assertTrue(ShadowToast.showedToast("今日学时已经达到上限"));
        // Index 1 is the log this session created after the seeded one; it is closed at stage 3.
        JsonObject log = backend.<JsonObject>list("logs:10001").get(1);
        assertEquals(3, log.get("stage").getAsInt());
    }

    @Test
    public void theLearnerIsCheckedEveryPlayingPeriodAndLeavesWhenACheckFails() {
        JsonObject playing = backend.user("10001").getAsJsonObject("rule_list").getAsJsonObject("playing");
        // With vtype and vtime both set to 1, 61 seconds of play pause the player and start
        // TestCamera2Activity (type 3, where 2) for this session's uuid.
        playing.addProperty("vtype", 1);
        playing.addProperty("vtime", 1);
        login("13800000001", "Jx@123456");
        StudyPlayerActivity player = launch(player(107));
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(players.get(0).isPlaying());
        Intent check = nextStarted();
        assertEquals(TestCamera2Activity.class.getName(), check.getComponent().getClassName());
        assertEquals(3, check.getIntExtra("type", 0));
        assertEquals(2, check.getIntExtra("where", 0));
        assertEquals(107, check.getIntExtra("subject_id", 0));
        assertEquals(backend.<JsonObject>list("logs:10001").get(0).get("uuid").getAsString(), check.getStringExtra("uuid"));
        // A passing check resumes playback. The next check fails, and the player finishes.
        EventBus.getDefault().post(new VerifyEvent(2, true));
        assertTrue(players.get(0).isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(TestCamera2Activity.class.getName(), nextStarted().getComponent().getClassName());
        EventBus.getDefault().post(new VerifyEvent(2, false));
        assertTrue(player.isFinishing());
    }

    @Test
    public void noStudyStartsOnceTheDaysLimitIsReached() {
        // Exactly 14400 seconds are logged, so starting from the panel is refused with the limit
        // toast and no activity starts.
        log("10001", 108, 14400, 3, "");
        start(panel(), R.id.ll_start_study);
        waitFor(() -> "今日学时已经达到上限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertEquals(2, backend.list("logs:10001").size());
    }

    @Test
    public void aVideoLeftHalfWatchedPlaysOnFromWhereItStopped() {
        // The controller is kept so the first player can be taken through pause, stop and destroy.
        // The second player must then resume the same source at 30000 ms or later.
        ActivityController<StudyPlayerActivity> first = Robolectric.buildActivity(StudyPlayerActivity.class, player(107)).setup();
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        first.pause().stop().destroy();
        launch(player(107));
        waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
        assertTrue(players.get(1).getCurrentPosition() >= 30000);
        assertEquals(played.get(0), played.get(1));
    }
}
