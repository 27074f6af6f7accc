package com.amap.api.col.driver;

import android.util.Log;

/**
 * The navigation screen's use, as "type: value" notes in the device log for the host's
 * statistics to collect.
 */
public final class StatisticsLogger {

    public static void log(String type, String value) {
        // Every note goes out at info level under one tag, formatted as "type: value".
        Log.i("amap_navi_statistics", type + ": " + value);
    }
}
