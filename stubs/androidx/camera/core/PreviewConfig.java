/* Stand-in for the CameraX 1.0.0-alpha API: the settings of a preview, which every camera shows alike. */
package androidx.camera.core;

public final class PreviewConfig {

    public static final class Builder {
        /**
         * Lens facing is ignored here; CameraX keeps it in the config.
         */
        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig();
        }
    }
}
