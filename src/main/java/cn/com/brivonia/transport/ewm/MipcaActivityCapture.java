/*
 * Scans QR codes from the back camera. Permissions are requested in initViews, and onResume opens
 * the camera only when none are missing, handing it to CameraPreview2 and registering this
 * activity as the preview callback. onPause undoes both steps and releases the camera. Every
 * preview frame goes to a ZXing QRCodeReader, and the first decoded text is returned to the
 * caller.
 */
package cn.com.brivonia.transport.ewm;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.ui.CameraPreview2;
import cn.com.brivonia.transport.util.PermissionsResultUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码: decodes the back camera's preview frames until one holds a QR code, and returns its
 * text as the extra "result" with RESULT_OK.
 */
public class MipcaActivityCapture extends BaseActivity implements Camera.PreviewCallback {
    Camera camera;
    private CameraPreview2 preview;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_capture);
        setStatusBarBg(R.color.exam_blue);
        ((TextView) findViewById(R.id.title_bar_name)).setText("扫一扫");
        preview = findViewById(R.id.capture_preview);
        // checkAndRequestPermission gives the permissions still to be asked for, or null when all
        // are held.
        String[] permissions = PermissionsResultUtil.checkAndRequestPermission(this);
        if (permissions != null) {
            requestPermissions(permissions, 1024);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission closes the screen, since the camera cannot be opened without it.
        if (!PermissionsResultUtil.hasAllPermissionsGranted(grantResults)) {
            showToast(this, "缺少必要权限，请前往手机设置中打开");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also reached when the permission request closes: the camera opens once it is granted.
        if (PermissionsResultUtil.checkAndRequestPermission(this) != null) {
            return;
        }
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (RuntimeException e) {
            // When the camera is busy or unavailable, Camera.open throws. The screen then stays
            // open with no preview.
            showToast(this, "启动照相机失败，请检查设备并打开权限");
            return;
        }
        preview.setCamera(camera, this, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera.setPreviewCallback(this);
    }

    @Override
    public void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered to a released
            // camera. camera is set to null so a second onPause skips this block.
            camera.setPreviewCallback(null);
            preview.setCamera(null, this, Camera.CameraInfo.CAMERA_FACING_BACK);
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame is read at its full preview width and height. The luminance is taken from the
        // leading width×height bytes of the YUV data.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，等下一帧
        }
    }
}
