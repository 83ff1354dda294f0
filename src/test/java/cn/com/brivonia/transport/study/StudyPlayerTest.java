/*
 * Tests StudyPlayerActivity on subject 107 for a paid user. The players and played lists from
 * StudyTestBase record each media player that was created and the source it was given. Fake
 * main-looper time drives playback, so the periodic saving of progress, the switch to the next
 * video and the percentages in the course list can be checked after set spans of seconds.
 */
package cn.com.brivonia.transport.study;

import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyPlayerTest extends StudyTestBase {

    @Test
    public void playsTheCourseInOrderKeepsItsProgressAndEndsTheDaysLog() {
        backend.setPaid("10001", true);
        login("13800000001", "Jx@123456");
        StudyPlayerActivity player = launch(player(107));
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        assertEquals(video("v10711"), played.get(0));
        assertTrue(texts(player.getWindow().getDecorView()).contains("道路运输条例解读"));

        // After 31 fake seconds, the watch progress is saved under watchTempProgress plus the
        // subject id, with a point of about 30 (within 0.5).
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        DivBean kept = new Gson().fromJson(PreferenceUtils.getPrefString(app, PrefereStringUtil.watchTempProgress + 107, ""), DivBean.class);
        assertEquals("v10711", kept.course_id);
        assertEquals(30, kept.point, 0.5);
        ExpandableListView list = player.findViewById(R.id.course_expand_list);
        // Tapping the chapter header expands it, so the section rows and their percentages become
        // visible.
        list.performItemClick(row(list, "第1章：第一章 法律法规"), 0, 0);
        waitFor(() -> texts(list).contains("10%"));
        assertTrue(texts(player.getWindow().getDecorView()).contains("今日已学习0分钟，还可学习239分钟"));

        // Another 270 seconds, 301 in all, finishes the first video, and the player moves on to
        // v10712, leaving the first video at 100%.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(270));
        assertEquals(video("v10712"), played.get(1));
        assertTrue(texts(player.getWindow().getDecorView()).contains("从业资格管理"));
        assertTrue(texts(row(list, "道路运输条例解读")).contains("100%"));

        player.findViewById(R.id.btn_end_study).performClick();
        // Ending the study asks for confirmation. Confirming finishes the player and closes the
        // day's log at stage 3 with an end time set.
        answer("确定");
        waitFor(player::isFinishing);
        assertEquals("本次学习已结束", ShadowToast.getTextOfLatestToast());
        JsonObject log = backend.<JsonObject>list("logs:10001").get(0);
        assertEquals(3, log.get("stage").getAsInt());
        assertTrue(log.get("end").getAsLong() > 0);
    }

    @Test
    public void aSectionWithoutVideosIsPassedOver() {
        JsonObject chapter = backend.db.getAsJsonArray("subjects").get(0).getAsJsonObject().getAsJsonArray("chapters").get(0).getAsJsonObject();
        JsonArray sections = new JsonArray();
        // Puts a section with an empty video list before the real ones; playback must still begin
        // with v10711.
        sections.add(Backend.obj("id", "10710", "name", "第零节", "videos", new JsonArray()));
        sections.addAll(chapter.getAsJsonArray("sections"));
        chapter.add("sections", sections);
        backend.setPaid("10001", true);
        login("13800000001", "Jx@123456");
        launch(player(107));
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        assertEquals(video("v10711"), played.get(0));
    }
}
