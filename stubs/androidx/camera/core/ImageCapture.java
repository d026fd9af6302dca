/*
 * Stand-in for the camera device and the CameraX 1.0.0-alpha still capture. The picture the camera
 * sees is the JPEG file named by the system property camera.frame; a capture delivers its bytes on
 * the main looper, with the rotation the phone reports for its display's rotation when bound: held
 * upright, 90 for the back camera and 270 for the front one.
 */
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

public class ImageCapture {

    public enum UseCaseError { UNKNOWN_ERROR, FILE_IO_ERROR }

    public abstract static class OnImageCapturedListener {
        public abstract void onCaptureSuccess(ImageProxy image, int rotationDegrees);

        public abstract void onError(UseCaseError useCaseError, String message, Throwable cause);
    }

    private final CameraX.LensFacing lensFacing;
    /** Degrees the display was turned by when bound. */
    int displayDegrees;

    public ImageCapture(ImageCaptureConfig config) {
        lensFacing = config.lensFacing;
    }

    public void takePicture(final OnImageCapturedListener listener) {
        final int rotation = lensFacing == CameraX.LensFacing.FRONT
                ? (270 + displayDegrees) % 360 : (450 - displayDegrees) % 360;
        new Handler(Looper.getMainLooper()).post(() -> {
            String frame = System.getProperty("camera.frame");
            if (frame == null) {
                listener.onError(UseCaseError.UNKNOWN_ERROR, "no camera frame is set", null);
                return;
            }
            final ByteBuffer buffer;
            try {
                buffer = ByteBuffer.wrap(Files.readAllBytes(new File(frame).toPath()));
            } catch (IOException e) {
                listener.onError(UseCaseError.FILE_IO_ERROR, "cannot read " + frame, e);
                return;
            }
            ImageProxy.PlaneProxy plane = () -> buffer;
            listener.onCaptureSuccess(new ImageProxy() {
                @Override
                public PlaneProxy[] getPlanes() {
                    return new PlaneProxy[]{plane};
                }

                @Override
                public void close() {
                }
            }, rotation);
        });
    }
}
