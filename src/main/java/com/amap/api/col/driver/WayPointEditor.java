package com.amap.api.col.driver;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The passenger's edits of an order not yet sent or confirmed: its way points, and a new pickup or
 * destination (null while unchanged).
 */
public final class WayPointEditor {
    /**
     * Starts empty, not null. The setter keeps the list it is given, not a copy, and accepts null.
     */
    private List<LatLng> wayPoints = new ArrayList<LatLng>();
    private LatLng startPoint;
    private LatLng endPoint;

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    /**
     * Null means the pickup is unchanged. The same holds for setEndPoint.
     */
    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }
}
