package androidx.camera.core;

import android.graphics.Bitmap;

/** Stand-in for CameraX's Preview (no camera here): hands the bound lens's frame to the surface provider. */
public class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        onCameraChanged();
    }

    @Override
    void onCameraChanged() {
        if (surfaceProvider != null) {
            // CameraX asks the provider for a Surface to stream into; here it gets one still
            // bitmap on each bind, unbind or provider change.
            surfaceProvider.onFrame(camera == null ? null : camera.frame());
        }
    }

    /** Where the preview shows; the stand-in gives it the frame to show, or null when unbound. */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
