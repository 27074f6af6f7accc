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

    public LocationInfo(int index, LatLng position, boolean onRoute) {
        this.index = index;
        this.position = position;
        this.onRoute = onRoute;
    }
}
