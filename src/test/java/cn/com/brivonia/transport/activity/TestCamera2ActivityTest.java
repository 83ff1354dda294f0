/*
 * One test for each way TestCamera2Activity is started, by its type and where extras. Login and
 * logout checks post a VerifyEvent, course and study starts open a player, and an exam start hands
 * the new log's uuid in its event. In-play and closing checks update the stored log, and photo
 * collection marks the user as collected. Retake and refusal return to the live camera. Each test
 * opens the page through FaceCheckTestBase, checks, presses ok, and reads the next started intent,
 * the events or the backend.
 */
package cn.com.brivonia.transport.activity;

import android.app.Dialog;
import android.content.Intent;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.study.StudyPlayerActivity;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import cn.com.brivonia.transport.user.bean.UserBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The face check (TestCamera2Activity on CameraX) for each of its starters' type and where. */
public class TestCamera2ActivityTest extends FaceCheckTestBase {

    @Test
    public void loginFaceCheckTellsTheLoginScreen() {
        open(1, "where", 3);
        assertEquals("人脸验证", title());
        // A type-1 check passes, and ok posts "3 true" for where 3, then finishes.
        assertEquals("验证成功", check());
        camera.findViewById(R.id.btn_ok).performClick();
        assertEquals("[3 true]", events.toString());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void logoutPhotoCheckTellsTheSettings() {
        open(2, "where", 4);
        assertEquals("照片采集", title());
        // A type-2 check reports a finished photo rather than a verification and posts its where-4
        // event.
        assertEquals("拍照完成", check());
        camera.findViewById(R.id.btn_ok).performClick();
        assertEquals("[4 true]", events.toString());
    }

    @Test
    public void courseStartCheckOpensTheVideo() {
        DivBean course = new DivBean();
        course.course_id = "v10711";
        // Where 1 with a divBean and no subject_id starts the MediaPlayActivity with type 1 and
        // the same course, and posts no event.
        open(1, "where", 1, "divBean", course);
        check();
        camera.findViewById(R.id.btn_ok).performClick();
        Intent player = nextStarted();
        assertEquals("demo.play.MediaPlayActivity", player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("type", 0));
        assertEquals("v10711", ((DivBean) player.getSerializableExtra("divBean")).course_id);
        assertTrue(events.isEmpty());
    }

    @Test
    public void studyStartCheckOpensTheStudyPlayerOnANewLog() {
        // A type-3 start for subject 107 creates a new log in the backend, whose uuid reaches the
        // player as startBean.uuid.
        open(3, "where", 1, "subject_id", 107);
        check();
        camera.findViewById(R.id.btn_ok).performClick();
        Intent player = nextStarted();
        assertEquals(StudyPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(107, player.getIntExtra("subject_id", 0));
        StartStudyBean log = (StartStudyBean) player.getSerializableExtra("startBean");
        assertEquals(backend.<JsonObject>list("logs:10001").get(0).get("uuid").getAsString(), log.uuid);
        // With no study logged yet today, the remaining time is the whole four hours (4 * 3600
        // seconds).
        assertEquals(4 * 3600, log.remain_duration);
    }

    @Test
    public void examStartCheckHandsTheNewLogToTheExam() {
        open(6, "where", 1, "subject_id", 107);
        check();
        camera.findViewById(R.id.btn_ok).performClick();
        // The exam event carries the new log's uuid as its third field.
        assertEquals("[1 true " + backend.<JsonObject>list("logs:10001").get(0).get("uuid").getAsString() + "]", events.toString());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void inPlayPhotoCheckKeepsTheLogOpen() {
        JsonObject log = openLog("u-2");
        // A type-7 check inside the open log u-2 reports a finished photo and posts "2 true", and
        // the log's stage stays 0.
        open(7, "where", 2, "uuid", "u-2", "subject_id", 107);
        assertEquals("拍照完成", check());
        camera.findViewById(R.id.btn_ok).performClick();
        assertEquals("[2 true]", events.toString());
        assertEquals(0, log.get("stage").getAsInt());
    }

    @Test
    public void closingCheckEndsTheLog() {
        JsonObject log = openLog("u-6");
        open(6, "where", 6, "uuid", "u-6", "subject_id", 107);
        assertEquals("验证成功", check());
        // The stage becomes 3 before ok is pressed, so the check itself ends the log.
        assertEquals(3, log.get("stage").getAsInt());
        camera.findViewById(R.id.btn_ok).performClick();
        assertEquals("[6 true]", events.toString());
    }

    @Test
    public void facePhotoCollectionSendsThePhoto() {
        // The second user has no collected photo; a type-5 check shows no result layout but
        // finishes with a toast.
        login("13900000002", "Gd@123456");
        open(5);
        assertEquals("照片采集", title());
        shoot(R.id.btn_right);
        waitFor(() -> camera.isFinishing());
        assertEquals("采集人脸比对照片成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserBean.getUserBean(app).is_collection);
        // Both the stored UserBean and backend user 10002 now have is_collection 1.
        assertEquals(1, backend.user("10002").get("is_collection").getAsInt());
    }

    @Test
    public void retakeGoesBackToTheLiveCamera() {
        open(1, "where", 3);
        // Retake shows the live preview again and hides the still; the next shot still passes.
        shoot(R.id.btn_left);
        assertTrue(shown(R.id.my_surfaceView));
        assertFalse(shown(R.id.image_show_photo));
        assertEquals("验证成功", check());
    }

    @Test
    public void aRefusedCheckOffersRetakeOrExit() {
        // For the default user, a refused type-6 check stays on the page and offers a retake or an
        // exit instead of going to OCR.
        open(6, "where", 2, "uuid", "ended", "subject_id", 107);
        assertEquals("验证失败", check());
        assertTrue(shown(R.id.btn_take_again));
        assertTrue(shown(R.id.btn_small_exit));
        // Retake hides the result and brings back the shutter, without posting any event.
        camera.findViewById(R.id.btn_take_again).performClick();
        assertFalse(shown(R.id.layout_result));
        assertTrue(shown(R.id.take_photo));
        assertTrue(events.isEmpty());
    }

    @Test
    public void leavingAStudyCheckAsksFirstAndReportsTheFailure() {
        // Leaving a where-2 check asks first in a dialog; nothing is posted until the user
        // confirms, which posts "2 false" and finishes.
        open(6, "where", 2, "uuid", "u-2", "subject_id", 107);
        camera.onBackPressed();
        assertFalse(camera.isFinishing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(texts(warning.getWindow().getDecorView()).contains("退出会影响学时记录，确定要关闭吗？"));
        assertTrue(events.isEmpty());
        ActivityTests.press(warning, "确定");
        assertEquals("[2 false]", events.toString());
        assertTrue(camera.isFinishing());
    }
}
