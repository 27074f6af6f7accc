package com.amap.api.col.driver;

import com.amap.api.maps.model.LatLng;

/**
 * Where the car stands on its route: the index of the route segment, the point on it, and whether
 * it was matched to the route at all.
 */
public final class LocationInfo {
    private final int index;
    private final LatLng position;
    private final boolean onRoute;
    /**
     * 0 until setBearing is called.
     */
    private float bearing;

    public LocationInfo(int index, LatLng position, boolean onRoute) {
        this.index = index;
        this.position = position;
        this.onRoute = onRoute;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public int getIndex() {
        return index;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The car's heading in degrees: the bearing given by the route or the fix. */
    public float getHeading() {
        return bearing;
    }

    public boolean isOnRoute() {
        return onRoute;
    }

    /** A car matched to its route follows it, so its line is cut behind it. */
    public boolean isFollowing() {
        // Same as isOnRoute: an unmatched car keeps its whole line.
        return onRoute;
    }
}
