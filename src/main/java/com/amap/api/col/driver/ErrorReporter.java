package com.amap.api.col.driver;

import android.util.Log;

/**
 * The SDK's error log: exceptions that the SDK catches, and notes of failed uploads, go to the
 * device log under the SDK's name, for the host's crash collection to pick up.
 */
public final class ErrorReporter {

    public static void report(Throwable error, String className, String methodName) {
        // The device-log tag is the SDK's name and the message is "Class.method", so entries can
        // be filtered by either.
        Log.e(getSdkInfo().name, className + "." + methodName, error);
    }

    /** A note of a product whose error log is on. */
    public static void writeLog(SdkInfo sdkInfo, String content, String tag) {
        // A product whose error log is off writes nothing.
        if (sdkInfo.enabled) {
            Log.w(sdkInfo.name, tag + ": " + content);
        }
    }

    static SdkInfo getSdkInfo() {
        return RouteUtil.getSdkInfo();
    }
}
