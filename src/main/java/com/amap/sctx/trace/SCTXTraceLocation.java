package com.amap.sctx.trace;

import com.amap.api.maps.model.LatLng;

/**
 * One point of a track: where and when, with the heading, height, speed and accuracy of the fix.
 */
public class SCTXTraceLocation {
    private LatLng location;
    private long locatetime;
    /**
     * The heading, height, speed and accuracy are kept as the fix gives them. No unit is converted
     * here.
     */
    private double direction;
    private double height;
    private double speed;
    private double accuracy;

    public LatLng getLocation() {
        return location;
    }

    /**
     * Kept as given, so getLocation() returns the same object.
     */
    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setLocatetime(long locatetime) {
        this.locatetime = locatetime;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }
}
