package com.amap.api.col.driver;

import com.amap.api.maps.model.LatLng;

/**
 * A route fetched by order id: its id, the order status and strategy it was made for, its type,
 * the navigation engine's route data, and its ends.
 */
public final class RouteInfoResult {
    public String routeId;
    public int orderStatus;
    public int strategy;
    public int type;
    public byte[] binData;
    public LatLng startPoint;
    public LatLng endPoint;
}
