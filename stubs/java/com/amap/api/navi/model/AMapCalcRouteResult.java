/*
 * Stand-in for the navigation SDK's result of a route calculation: its type, the ids of the
 * routes found, or an error code (0 for none) with its detail.
 */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {

    private final int calcRouteType;
    private final int[] routeid;
    private final int errorCode;
    private final String errorDetail;

    public AMapCalcRouteResult(int calcRouteType, int[] routeid, int errorCode, String errorDetail) {
        this.calcRouteType = calcRouteType;
        this.routeid = routeid;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    /** 0 a new route, 200 a route restored from its data. */
    public int getCalcRouteType() {
        return calcRouteType;
    }

    public int[] getRouteid() {
        return routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorDescription() {
        return errorDetail;
    }
}
