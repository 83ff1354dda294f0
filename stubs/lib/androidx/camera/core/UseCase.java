package androidx.camera.core;

/** Stand-in for CameraX's UseCase (no camera here): a use of the camera, bound to one lens or none. */
public abstract class UseCase {
    CameraSelector camera;

    /** Binds this use case to the lens (null unbinds it); ProcessCameraProvider does this. */
    public void bindToCamera(CameraSelector camera) {
        this.camera = camera;
        onCameraChanged();
    }

    void onCameraChanged() {
    }
}
