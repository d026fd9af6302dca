/*
 * Stand-in for the camera device and the CameraX 1.0.0-alpha API, which no registry here serves.
 * It has one back and one front camera; only the members the app calls are here.
 */
package androidx.camera.core;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

public final class CameraX {

    public enum LensFacing { FRONT, BACK }

    private CameraX() {
    }

    /** Both lenses exist, so every facing has a camera; the id is the facing's name. */
    public static String getCameraWithLensFacing(LensFacing lensFacing)
            throws CameraInfoUnavailableException {
        return lensFacing.name();
    }

    /**
     * Does nothing here, unlike CameraX, which unbinds every bound use case.
     */
    public static void unbindAll() {
    }

    /**
     * Binding starts the preview: it hands the preview listener an output with a new surface. A
     * capture takes the rotation of the owner's display.
     */
    public static void bindToLifecycle(LifecycleOwner lifecycleOwner, Object... useCases) {
        for (Object useCase : useCases) {
            if (useCase instanceof Preview) {
                ((Preview) useCase).start();
            }
            if (useCase instanceof ImageCapture) {
                ((ImageCapture) useCase).displayDegrees = 90
                        * ((Activity) lifecycleOwner).getWindowManager().getDefaultDisplay().getRotation();
            }
        }
    }
}
