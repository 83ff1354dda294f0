/*
 * Static helpers for camera-based screen tests under Robolectric. They register two cameras with
 * ShadowCamera and grant the camera permission, build NV21 preview frames, feed a generated QR
 * code through a scanner activity's camera preview callback, and click dialog buttons by their
 * text.
 */
package cn.com.brivonia.transport.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Test support of the camera, OCR and sign-in screens. */
public final class ActivityTests {
    private ActivityTests() {
    }

    /** The device: a back camera (id 0) and a front one (id 1), which the app may use. */
    public static void cameras(Application app) {
        // Loop index 0 is the back-facing value and 1 the front-facing one of CameraInfo.facing,
        // and each is also used as the camera id.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A 640x480 NV21 preview frame (the camera's default size) of the luma given per pixel, 0-255. */
    public static byte[] frame(int luma) {
        // NV21 is a full-size luma plane followed by interleaved chroma at half size: 640·480·3/2
        // = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) luma);
        // Chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        return frame;
    }

    /** Shows the QR code of the text to the scanner's camera. */
    public static void scan(Activity scanner, String text) throws Exception {
        // The scanner's own class must declare a field named camera holding an
        // android.hardware.Camera; getDeclaredField does not find a superclass field.
        Field camera = scanner.getClass().getDeclaredField("camera");
        camera.setAccessible(true);
        // invokePreviewCallback hands the bytes to the callback the activity registered, as a
        // camera frame would.
        shadowOf((Camera) camera.get(scanner)).invokePreviewCallback(qrFrame(text));
    }

    private static byte[] qrFrame(String text) throws Exception {
        // A white background (luma 255), on which the code's dark modules are written as 0.
        byte[] frame = frame(255);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (code.get(x, y)) {
                    // The 400×400 code is placed at x offset 120 and y offset 40, centring it on
                    // 640×480: (640−400)/2 = 120 and (480−400)/2 = 40.
                    frame[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        return frame;
    }

    /** Clicks the button of the dialog that reads the text. */
    public static void press(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view containing the text, ignoring case, so the loop keeps
        // only exact matches and clicks every one of them.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }
}
