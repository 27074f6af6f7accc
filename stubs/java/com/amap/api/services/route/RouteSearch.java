/*
 * Stand-in for the search SDK's RouteSearch (an online route service, not rebuilt here): a drive
 * or walk route is one straight leg from the start to the end, one step with one stretch of free
 * traffic, its time that length at 10 m/s when driven. The results go to the listener on the main
 * thread with code 1000.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** The mode, passing points, avoided areas and road are not heeded by the stand-in. */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored here, unlike the search SDK's RouteSearch, which needs it for its
     * online queries.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> leg = Arrays.asList(query.fromAndTo.from, query.fromAndTo.to);
        float metres = metres(query.fromAndTo);
        DriveStep step = new DriveStep(metres, metres / 10, Collections.singletonList(new TMC("畅通", leg)));
        DriveRouteResult result = new DriveRouteResult(
                Collections.singletonList(new DrivePath(Collections.singletonList(step))));
        mainHandler.post(() -> listener.onDriveRouteSearched(result, 1000));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        WalkStep step = new WalkStep(Arrays.asList(query.fromAndTo.from, query.fromAndTo.to));
        WalkRouteResult result = new WalkRouteResult(
                Collections.singletonList(new WalkPath(Collections.singletonList(step))));
        mainHandler.post(() -> listener.onWalkRouteSearched(result, 1000));
    }

    private static float metres(FromAndTo fromAndTo) {
        return AMapUtils.calculateLineDistance(new LatLng(fromAndTo.from.getLatitude(), fromAndTo.from.getLongitude()),
                new LatLng(fromAndTo.to.getLatitude(), fromAndTo.to.getLongitude()));
    }
}
