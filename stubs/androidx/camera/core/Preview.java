/* Stand-in for the CameraX 1.0.0-alpha API: a preview hands its listener a new surface when bound. */
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public class Preview {

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }

    private OnPreviewOutputUpdateListener listener;

    /**
     * The config is ignored in this stub, unlike CameraX, whose Preview takes its settings from
     * it.
     */
    public Preview(PreviewConfig config) {
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    void start() {
        if (listener != null) {
            listener.onUpdated(new PreviewOutput(new SurfaceTexture(0)));
        }
    }
}
