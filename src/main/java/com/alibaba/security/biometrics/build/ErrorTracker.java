package com.alibaba.security.biometrics.build;

import com.alibaba.security.common.log.Logging;

/**
 * Records the SDK's errors in the log with their codes, e.g. -10103 when the camera permission
 * is not given.
 */
public class ErrorTracker {

    public static final String TAG = "ABErrorTracker";

    public void onError(int code, String message) {
        // The code comes first, so the line reads e.g. "-10103 camera permission refused".
        Logging.e(TAG, code + " " + message);
    }
}
