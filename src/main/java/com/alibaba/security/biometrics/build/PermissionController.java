package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Acts on the outcome of the camera permission for the biometrics screen.
 */
public final class PermissionController {

    private PermissionController() {
    }

    /**
     * A refusal (any result but PERMISSION_GRANTED) is reported to the ErrorTracker and, when
     * finish is set, closes the screen.
     */
    public static void handleResult(Activity activity, int result, boolean finish) {
        if (result != PackageManager.PERMISSION_GRANTED) {
            // Reported even when finish is false, so every refusal is logged under -10103.
            ServiceLocator.get(ErrorTracker.class).onError(-10103, "camera permission refused");
            if (finish) {
                // The cancel result is set before finish so that the caller receives it.
                ActivityUtils.handlePermissionDenied(activity);
                activity.finish();
            }
        }
    }
}
