/* Stand-in for the CameraX 1.0.0-alpha API: thrown when no camera has the asked lens facing. */
package androidx.camera.core;

public class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(String message) {
        super(message);
    }
}
