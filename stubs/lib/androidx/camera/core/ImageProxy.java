package androidx.camera.core;

import java.nio.ByteBuffer;

/** Stand-in for CameraX's ImageProxy (no camera here): a captured JPEG frame, in plane 0, until closed. */
public class ImageProxy {
    private ByteBuffer buffer;

    ImageProxy(byte[] jpeg) {
        buffer = ByteBuffer.wrap(jpeg);
    }

    public PlaneProxy[] getPlanes() {
        if (buffer == null) {
            throw new IllegalStateException("image is closed");
        }
        final ByteBuffer plane = buffer;
        return new PlaneProxy[]{() -> plane};
    }

    public void close() {
        // Closing only drops this proxy's buffer; planes fetched earlier can still be read.
        buffer = null;
    }

    public interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
