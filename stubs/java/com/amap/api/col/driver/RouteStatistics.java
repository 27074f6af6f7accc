/*
 * Stand-in for the route SDK's usage statistics, which go to the vendor's statistics service:
 * a statistics service is not rebuilt, so the events are dropped.
 */
package com.amap.api.col.driver;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public final class RouteStatistics {

    /** A history track query of an order, with its time range. */
    public static void record(Context context, String orderId, int orderStatus, String userId, long startTime,
            long endTime, int debug) {
    }

    /** An event of the driver's order: its order and state, then what the event is about. */
    public static void report(Context context, String orderId, int orderStatus, Object... details) {
    }

    /** A route that the order's route query gave, by id and type. */
    public static void reportSelectRoute(Context context, String orderId, int orderStatus, LatLng position,
            String routeId, int routeType) {
    }
}
