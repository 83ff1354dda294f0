/*
 * Checks the rules TestCamera2Activity keeps around its verdict: how the back key ends a check
 * depending on its where extra, that a day already at the study cap opens no player, that a
 * refused check sends the user to OcrActivity, and that the shutter recovers from a failed capture
 * or stays off without a front camera. Each test opens the activity through the shared open helper
 * and drives it with clicks and the main looper. It then reads the VerifyEvents that the base
 * class collects in events.
 */
package cn.com.brivonia.transport.activity;

import android.content.Intent;
import android.os.Looper;

import cn.com.brivonia.transport.R;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face check's rules: leaving by where, the daily study cap, where a refusal leads, the shutter. */
public class FaceCheckRulesTest extends FaceCheckTestBase {

    @Test
    public void theBackKeyFailsLoginAndLogoutChecksAtOnceAndLeavesOthersQuietly() {
        // A where-3 check, the login check in the other tests, fails at once on the back key: the
        // activity finishes without asking first.
        open(1, "where", 3);
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        open(2, "where", 4);
        camera.onBackPressed();
        // Events pile up across the opens within one test, so both failures appear in the order
        // they happened. The where-4 check also failed at once, and neither exit showed a
        // confirmation dialog.
        assertEquals("[3 false, 4 false]", events.toString());
        assertNull(ShadowDialog.getLatestDialog());
        // A study start (type 3, where 1) and a photo collection (type 5, no where) also finish at
        // once on the back key but post no event, so the list still holds only the two earlier
        // entries.
        open(3, "where", 1, "subject_id", 107);
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        open(5);
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        assertEquals("[3 false, 4 false]", events.toString());
    }

    @Test
    public void aDayAtItsStudyLimitOpensNoPlayer() {
        // A log for today whose secs already equal four hours (4 * 3600) puts the day at the cap,
        // so after a passed check the ok button only toasts and finishes.
        openLog("today").addProperty("secs", 4 * 3600);
        open(3, "where", 1, "subject_id", 107);
        check();
        camera.findViewById(R.id.btn_ok).performClick();
        assertEquals("今日学时已经达到上限", ShadowToast.getTextOfLatestToast());
        // nextStarted gives null, so no player activity was started.
        assertNull(nextStarted());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aRefusedFaceCheckWithoutACollectedPhotoGoesToOcr() throws Exception {
        // Switches to the second test user, the one that the photo-collection test in
        // TestCamera2ActivityTest has to collect for.
        login("13900000002", "Gd@123456");
        // A uuid of "none" makes the check refused; the refusal finishes the page and starts
        // OcrActivity instead of offering a retake.
        open(6, "where", 2, "uuid", "none", "subject_id", 78);
        check();
        assertTrue(camera.isFinishing());
        assertEquals(OcrActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedPhotoCheckAlwaysGoesToOcr() {
        // With the default user, a refused type-7 photo check still goes to OcrActivity, unlike
        // the refused type-6 check in TestCamera2ActivityTest, which offers a retake.
        open(7, "where", 2, "uuid", "none", "subject_id", 107);
        check();
        assertTrue(camera.isFinishing());
        Intent ocr = nextStarted();
        assertEquals(OcrActivity.class.getName(), ocr.getComponent().getClassName());
    }

    @Test
    public void theShutterWorksAgainAfterAFailedCapture() throws Exception {
        open(1, "where", 3);
        // Unbinding every use case leaves imageCapture unbound, so the click's capture fails and
        // no confirm dialog appears.
        ProcessCameraProvider.getInstance(app).get().unbindAll();
        camera.findViewById(R.id.take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // imageCapture is private, so reflection reaches it and rebinds it to the front lens; the
        // passed verdict that follows shows the shutter was enabled again after the failure.
        Field capture = TestCamera2Activity.class.getDeclaredField("imageCapture");
        capture.setAccessible(true);
        ((ImageCapture) capture.get(camera)).bindToCamera(new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build());
        assertEquals("验证成功", check());
    }

    @Test
    public void withoutAFrontCameraTheShutterStaysOff() throws Exception {
        ProcessCameraProvider provider = ProcessCameraProvider.getInstance(app).get();
        // Offering only a back lens leaves the check no front camera to bind, so the shutter click
        // shows no dialog.
        provider.setLenses(CameraSelector.LENS_FACING_BACK);
        try {
            open(1, "where", 3);
            camera.findViewById(R.id.take_photo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Both lenses are restored even if an assertion fails, so later tests see the usual
            // cameras.
            provider.setLenses(CameraSelector.LENS_FACING_FRONT, CameraSelector.LENS_FACING_BACK);
        }
    }
}
