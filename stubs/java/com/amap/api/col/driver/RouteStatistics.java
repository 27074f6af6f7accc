/*
 * Stand-in for the route SDK's usage statistics, which go to the vendor's statistics service:
 * a statistics service is not rebuilt, so the events are dropped.
 */
package com.amap.api.col.driver;

import android.content.Context;

public final class RouteStatistics {

    /** A history track query of an order, with its time range. */
    public static void record(Context context, String orderId, int orderStatus, String userId, long startTime,
            long endTime, int debug) {
    }
}
