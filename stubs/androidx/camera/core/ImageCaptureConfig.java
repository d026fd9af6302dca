/* Stand-in for the CameraX 1.0.0-alpha API: the settings of a still capture. */
package androidx.camera.core;

import android.util.Size;

public final class ImageCaptureConfig {
    final CameraX.LensFacing lensFacing;

    ImageCaptureConfig(CameraX.LensFacing lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        /** The stand-in's camera has one picture size, that of its frame file. */
        public Builder setTargetResolution(Size resolution) {
            // Ignored here; CameraX would pick an output size near it.
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(lensFacing);
        }
    }
}
