/*
 * Stand-in for the crash framework's log helper: its lines go to the system log.
 */
package com.autonavi.common.tool.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void logE(String message) {
        Log.e("CrashLog", message);
    }
}
