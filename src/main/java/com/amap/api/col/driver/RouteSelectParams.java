package com.amap.api.col.driver;

import com.amap.api.maps.model.LatLng;

/**
 * A passenger's request for the routes to choose from before the trip: the order's pickup and
 * destination.
 */
public final class RouteSelectParams {
    private final LatLng start;
    private final LatLng end;
    /**
     * The order id is not part of the constructor and stays null until setOrderId, while start and
     * end are fixed once the object is built.
     */
    private String orderId;

    public RouteSelectParams(LatLng start, LatLng end) {
        this.start = start;
        this.end = end;
    }

    public LatLng getStart() {
        return start;
    }

    public LatLng getEnd() {
        return end;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
