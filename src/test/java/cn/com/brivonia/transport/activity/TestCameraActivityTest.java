/*
 * Tests the older TestCameraActivity on the SDK Camera, through a shadow whose takePicture returns
 * a 640x480 JPEG at once. Each test opens a type-1, where-3 check for the default user and records
 * the VerifyEvents. Preview frames of a chosen luma, made by ActivityTests.frame, drive the page's
 * brightness measurement. A bright picture goes straight to the verdict and posts a success, while
 * a run of dark frames makes the shutter ask about low light first.
 */
package cn.com.brivonia.transport.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.VerifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older face check on the SDK camera (TestCameraActivity with CameraPreview2), with its dark-picture warning. */
@Config(shadows = TestCameraActivityTest.PictureCamera.class)
public class TestCameraActivityTest extends AppTest {
    /**
     * Entries are "type isSuccess" only; the uuid is not recorded here.
     */
    private final List<String> events = new ArrayList<>();
    private TestCameraActivity camera;

    /** The SDK camera's stand-in, whose shutter hands back a picture frame. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @RealObject
        private Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // The bitmap is compressed at JPEG quality 90 and handed synchronously to the jpeg
            // callback only; the shutter and raw callbacks are never called.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), real);
        }
    }

    @Subscribe
    public void onVerify(VerifyEvent event) {
        events.add(event.type + " " + event.isSuccess);
    }

    @Before
    public void openLoginCheck() throws Exception {
        login("13800000001", "Jx@123456");
        ActivityTests.cameras(app);
        EventBus.getDefault().register(this);
        camera = Robolectric.buildActivity(TestCameraActivity.class,
                new Intent(app, TestCameraActivity.class).putExtra("type", 1).putExtra("where", 3)).setup().get();
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** The camera shows a frame of the luma half a second after the last one (it measures twice a second). */
    private void see(int luma) throws InterruptedException {
        // Sleeping just over half a second puts each frame in a new measuring step.
        Thread.sleep(510);
        shadowOf(camera.mCamera).invokePreviewCallback(ActivityTests.frame(luma));
    }

    private Dialog shoot() {
        // Remembers the dialog shown before the click and waits for a different one, since a
        // dialog left over from an earlier shot would otherwise end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        camera.findViewById(R.id.take_photo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aBrightPictureIsCheckedAndTellsTheLoginScreen() throws Exception {
        // One frame of luma 180 counts as bright, so the shutter goes straight to the confirm
        // dialog.
        see(180);
        shoot().findViewById(R.id.btn_right).performClick();
        waitFor(() -> camera.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE);
        assertEquals("验证成功", ((TextView) camera.findViewById(R.id.text_face_result)).getText().toString());
        camera.findViewById(R.id.btn_ok).performClick();
        assertEquals("[3 true]", events.toString());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aDarkPictureIsQueriedFirst() throws Exception {
        // Four frames of luma 40 give a dark reading, so the shutter shows the low-light question
        // first.
        for (int i = 0; i < 4; i++) {
            see(40);
        }
        Dialog warning = shoot();
        assertTrue(texts(warning.getWindow().getDecorView()).contains("系统检测您的照片可能光线不足，是否继续验证？"));
        ActivityTests.press(warning, "重新拍照");
        // Retaking keeps the live preview visible.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.my_surfaceView).getVisibility());
        ActivityTests.press(shoot(), "继续验证");
        // Choosing to continue leads on to the usual confirm dialog with its right button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
    }
}
