/*
 * Stand-in for the map SDK's SpatialRelationUtil: the point of a polyline nearest to a given
 * point, found by projecting onto each segment in Mercator coordinates.
 */
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.util.List;

public class SpatialRelationUtil {

    /** The index of the nearest segment's first point and the nearest point on it, or null for no points. */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        return nearest(points, point, Float.NaN, Double.MAX_VALUE);
    }

    /**
     * As above, but only over segments heading within 90 degrees of the bearing, and null when
     * the nearest such point lies farther than maxDistance metres.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point, float bearing,
            double maxDistance) {
        return nearest(points, point, bearing, maxDistance);
    }

    private static Pair<Integer, LatLng> nearest(List<LatLng> points, LatLng point, float bearing, double maxDistance) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        IPoint target = geo(point);
        Pair<Integer, LatLng> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < Math.max(1, points.size() - 1); i++) {
            IPoint start = geo(points.get(i));
            IPoint end = geo(points.get(Math.min(i + 1, points.size() - 1)));
            double dx = end.x - start.x;
            double dy = end.y - start.y;
            if (!Float.isNaN(bearing) && (dx != 0 || dy != 0)) {
                double heading = Math.toDegrees(Math.atan2(dx, -dy));
                double turn = Math.abs(((heading - bearing) % 360 + 540) % 360 - 180);
                if (turn > 90) {
                    continue;
                }
            }
            double length = dx * dx + dy * dy;
            double along = length == 0 ? 0 : ((target.x - start.x) * dx + (target.y - start.y) * dy) / length;
            along = Math.max(0, Math.min(1, along));
            LatLng onLine = points.get(along < 1 ? i : Math.min(i + 1, points.size() - 1));
            if (along > 0 && along < 1) {
                double[] latLng = MapProjection.geo2LatLng(start.x + along * dx, start.y + along * dy);
                onLine = new LatLng(latLng[0], latLng[1]);
            }
            double distance = AMapUtils.calculateLineDistance(onLine, point);
            if (distance < bestDistance && distance <= maxDistance) {
                bestDistance = distance;
                best = new Pair<>(i, onLine);
            }
        }
        return best;
    }

    private static IPoint geo(LatLng point) {
        IPoint geo = new IPoint();
        MapProjection.lonlat2Geo(point.longitude, point.latitude, geo);
        return geo;
    }
}
