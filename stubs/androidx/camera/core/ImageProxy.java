/* Stand-in for the CameraX 1.0.0-alpha API: a captured image, one JPEG plane. */
package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * Only planes and close; the CameraX interface also gives format and size.
 */
public interface ImageProxy extends AutoCloseable {

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    PlaneProxy[] getPlanes();

    @Override
    void close();
}
