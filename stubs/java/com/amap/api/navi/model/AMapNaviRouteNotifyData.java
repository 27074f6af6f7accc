/*
 * Stand-in for the navigation SDK's notice of a road event on the route, which the engine
 * stand-in never reports.
 */
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {

    private int notifyType;
    private boolean success;
    private double latitude;
    private double longitude;
    private String roadName;
    private String reason;
    private String subTitle;

    public int getNotifyType() {
        return notifyType;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getReason() {
        return reason;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
