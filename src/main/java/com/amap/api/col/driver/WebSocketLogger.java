/*
 * Discards debug, info and warn output. logError forwards the throwable to ErrorReporter only when
 * both class and method names are non-empty, so calls passing null or empty names report nothing.
 */
package com.amap.api.col.driver;

import android.text.TextUtils;

/**
 * 用于输出日志
 *
 */
public final class WebSocketLogger {
    public static boolean enabled = true;

    public static void logDebug(String msg, String content) {
    }

    public static void logError(String msg, String content, Throwable error, String className, String methodName) {
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(methodName)) {
            ErrorReporter.report(error, className, methodName);
        }

    }

    public static void logInfo(String msg, String content) {
    }

    public static void logWarn(String msg, String content) {
    }
}
