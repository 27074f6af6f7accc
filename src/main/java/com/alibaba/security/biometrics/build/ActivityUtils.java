package com.alibaba.security.biometrics.build;

import android.app.Activity;

/**
 * Steps of the biometrics screen that need the activity itself.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Without the camera the screen has no result: it tells its caller so before it is finished.
     */
    public static void handlePermissionDenied(Activity activity) {
        // The result has to be set before finish; a result set after the activity finishes does
        // not reach the caller.
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
