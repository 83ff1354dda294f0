/*
 * Exercises OcrActivity as a refused face check opens it for a user without a collected face
 * photo: the user shoots the ID card, confirms, and lands on MainActivity, marked as collected and
 * logged in. Other tests check that the shutter works again after a failed capture, that it stays
 * off without a back camera, and that a failed uCrop result toasts the file name. Each test starts
 * from a freshly built activity, with the second test user logged in and the cameras prepared.
 */
package cn.com.brivonia.transport.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ID-card portrait and OCR (OcrActivity), as a refused face check of a user without a face photo opens it. */
public class OcrActivityTest extends AppTest {
    private OcrActivity ocr;

    @Before
    public void open() throws Exception {
        login("13900000002", "Gd@123456");
        ActivityTests.cameras(app);
        ocr = Robolectric.buildActivity(OcrActivity.class, new Intent(app, OcrActivity.class)).setup().get();
    }

    /**
     * Runs the main looper so the capture callback can post the confirm dialog, then returns the
     * latest dialog, or null when none was shown.
     */
    private Dialog shoot() {
        ocr.findViewById(R.id.takePic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theIdCardPhotoCollectsTheFaceAndOpensTheHome() {
        Dialog confirm = shoot();
        // The left button of the confirm dialog is the retake.
        assertEquals("重新采集", ((TextView) confirm.findViewById(R.id.btn_left)).getText().toString());
        confirm.findViewById(R.id.btn_right).performClick();
        // The page finishes only once the recognition and the face collection are done, so the
        // wait covers that whole round trip.
        waitFor(() -> ocr.isFinishing());
        assertEquals("识别成功，已采集人脸比对照片", ShadowToast.getTextOfLatestToast());
        UserBean user = UserBean.getUserBean(app);
        // The stored UserBean now has is_collection 1 and isOcr set, and the isLogin preference is
        // true.
        assertEquals(1, user.is_collection);
        assertTrue(user.isOcr);
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity is started with isFromLogin set, as it would be after a login.
        assertTrue(home.getBooleanExtra("isFromLogin", false));
    }

    @Test
    public void theShutterWorksAgainAfterAFailedCapture() throws Exception {
        // Unbinding every use case makes the first capture fail, so shoot gets no dialog.
        ProcessCameraProvider.getInstance(app).get().unbindAll();
        assertNull(shoot());
        Field capture = OcrActivity.class.getDeclaredField("imageCapture");
        capture.setAccessible(true);
        ((ImageCapture) capture.get(ocr)).bindToCamera(new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build());
        assertTrue(shoot().findViewById(R.id.btn_right) != null);
    }

    @Test
    public void withoutABackCameraTheShutterStaysOff() throws Exception {
        ProcessCameraProvider provider = ProcessCameraProvider.getInstance(app).get();
        provider.setLenses(CameraSelector.LENS_FACING_FRONT);
        try {
            // The activity is rebuilt after the lenses change so that its setup sees only the
            // front lens; with no back lens the shutter gives no dialog.
            ocr = Robolectric.buildActivity(OcrActivity.class, new Intent(app, OcrActivity.class)).setup().get();
            assertNull(shoot());
        } finally {
            provider.setLenses(CameraSelector.LENS_FACING_FRONT, CameraSelector.LENS_FACING_BACK);
        }
    }

    @Test
    public void aCropThatFailsTellsWhy() {
        // The crop is asked for a card.jpg in the cache directory that this test never writes.
        ocr.startCropActivity(Uri.fromFile(new File(app.getCacheDir(), "card.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(ocr).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Hands the cropper's result code and data back to ocr as the result of its request; the
        // toast that follows names the file.
        shadowOf(ocr).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("card.jpg"));
    }
}
