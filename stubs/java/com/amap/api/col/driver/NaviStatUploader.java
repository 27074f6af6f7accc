/*
 * Stand-in for the route SDK's navigation statistics, which go to the vendor's statistics service:
 * a statistics service is not rebuilt, so the mode is dropped.
 */
package com.amap.api.col.driver;

public final class NaviStatUploader {

    /** The side (true for the driver) and mode of the statistics that follow. */
    public static void setMode(boolean driver, int mode) {
    }
}
