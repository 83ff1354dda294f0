/*
 * Ties a Camera to this surface. setCamera stores the camera and sets its display orientation. The
 * preview starts in whichever of setCamera and surfaceCreated comes second, which surfaceReady
 * tracks. surfaceDestroyed stops the preview but keeps the camera; opening and releasing the
 * camera are left to the caller.
 */
package cn.com.brivonia.transport.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.brivonia.transport.util.LogUtil;

import java.io.IOException;

/**
 * 相机预览：shows the preview of an android.hardware.Camera, turned for the activity's rotation,
 * while the surface exists.
 */
public class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private boolean surfaceReady;

    public CameraPreview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Shows the camera with id cameraId; null stops the preview of the camera shown so far.
     */
    public void setCamera(Camera camera, Activity activity, int cameraId) {
        // The old camera's preview is only stopped, not released.
        if (mCamera != null && camera == null) {
            mCamera.stopPreview();
        }
        mCamera = camera;
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270. Example: a back
        // camera with orientation 90 at rotation 0 gets 90. A front camera with orientation 270 at
        // rotation 1 gets (720 - 270 - 90) % 360 = 0.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // 前置摄像头的画面是镜像的
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (720 - info.orientation - degrees) % 360 : (info.orientation - degrees + 360) % 360);
        // Without a surface the preview waits for surfaceCreated.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            // A failed preview is only logged, and the view stays blank.
            LogUtil.log("预览失败" + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
