/*
 * Writes the SDK's errors to Android's error log.
 */
package com.alibaba.security.common.log;

import android.util.Log;

/**
 * The SDK's error log.
 */
public final class Logging {

    private Logging() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        // String.valueOf logs a null message as "null".
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
