package com.amap.api.col.driver;

import com.amap.api.maps.model.LatLng;

/**
 * The live route of an order and the car on it, shared by the code that fills it (driver and
 * passenger sides) and the overlay that draws it.
 */
public class RouteProgressSink {
    private LatLng position;
    private float bearing;

    /** The car's last position. */
    public LatLng getPosition() {
        return position;
    }

    public float getBearing() {
        return bearing;
    }
}
