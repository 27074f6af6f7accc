/*
 * Stand-in for the map SDK's AMapUtils: distances on the Earth taken as a sphere.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    private static final double EARTH_RADIUS_METRES = 6371000.0;

    /** The great-circle distance in metres (haversine). */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        double latitudeFrom = Math.toRadians(from.latitude);
        double latitudeTo = Math.toRadians(to.latitude);
        double sinHalfLatitude = Math.sin((latitudeTo - latitudeFrom) / 2);
        double sinHalfLongitude = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
        double haversine = sinHalfLatitude * sinHalfLatitude
                + Math.cos(latitudeFrom) * Math.cos(latitudeTo) * sinHalfLongitude * sinHalfLongitude;
        return (float) (2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(haversine))));
    }
}
