package androidx.camera.core;

/** Stand-in for CameraX's ImageCaptureException (no camera here): a capture that failed. */
public class ImageCaptureException extends Exception {
    /**
     * Only a message here; CameraX's exception also carries an error code.
     */
    public ImageCaptureException(String message) {
        super(message);
    }
}
