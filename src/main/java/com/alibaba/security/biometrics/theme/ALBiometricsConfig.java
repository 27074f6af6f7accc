package com.alibaba.security.biometrics.theme;

/**
 * The look of the biometrics screen; FaceThemeManager builds the default one.
 */
public class ALBiometricsConfig {

    public static class Builder {
        public ALBiometricsConfig build() {
            // Every build returns a new look with the defaults; the builder takes no settings.
            return new ALBiometricsConfig();
        }
    }
}
