/*
 * Stand-in for the map engine's projection: spherical Mercator onto a square world of 2^28 units
 * (256 pixels at zoom 20), x growing east and y growing south.
 */
package com.autonavi.amap.mapcore;

public class MapProjection {

    /** The world's width and height in engine units. */
    private static final double WORLD_SIZE = 256.0 * (1 << 20);

    public static void lonlat2Geo(double longitude, double latitude, IPoint out) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        out.x = (int) Math.round((longitude + 180.0) / 360.0 * WORLD_SIZE);
        out.y = (int) Math.round((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD_SIZE);
    }

    /** The inverse of lonlat2Geo: {latitude, longitude} of a world point. */
    public static double[] geo2LatLng(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD_SIZE))));
        return new double[] {latitude, x / WORLD_SIZE * 360.0 - 180.0};
    }
}
