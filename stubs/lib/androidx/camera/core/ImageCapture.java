package androidx.camera.core;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executor;

/** Stand-in for CameraX's ImageCapture (no camera here): captures the bound lens's frame as a JPEG. */
public class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    private final int captureMode;

    private ImageCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        final CameraSelector lens = camera;
        executor.execute(() -> {
            if (lens == null) {
                callback.onError(new ImageCaptureException("Not bound to a valid Camera"));
                return;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Quality is fixed by the capture mode: 85 for CAPTURE_MODE_MINIMIZE_LATENCY, 100 for
            // any other mode, including the builder's default of 0.
            lens.frame().compress(Bitmap.CompressFormat.JPEG, captureMode == CAPTURE_MODE_MINIMIZE_LATENCY ? 85 : 100, jpeg);
            callback.onCaptureSuccess(new ImageProxy(jpeg.toByteArray()));
        });
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static class Builder {
        private int captureMode;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode);
        }
    }
}
