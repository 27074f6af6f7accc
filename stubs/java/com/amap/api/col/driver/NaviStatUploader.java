/*
 * Stand-in for the route SDK's navigation statistics, which go to the vendor's statistics service:
 * a statistics service is not rebuilt, so the mode and the records are dropped.
 */
package com.amap.api.col.driver;

import android.content.Context;

public final class NaviStatUploader {

    /** The side (true for the driver) and mode of the statistics that follow. */
    public static void setMode(boolean driver, int mode) {
    }

    /** A record of the navigation screen (NaviStatParams). */
    public static void upload(NaviStatParams record, Context context) {
    }
}
