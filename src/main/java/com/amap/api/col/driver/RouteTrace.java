package com.amap.api.col.driver;

/**
 * One passenger order of a carpool trip on the driver side: whose, whether the driver is on the
 * way to the start (type 0) or the end, and the stops at both ends.
 */
public final class RouteTrace {
    private final String userId;
    private final int type;
    private final GuidePoint startPoint;
    private final GuidePoint endPoint;

    public RouteTrace(String userId, int type, GuidePoint startPoint, GuidePoint endPoint) {
        this.userId = userId;
        this.type = type;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public GuidePoint getStartPoint() {
        return startPoint;
    }

    public GuidePoint getEndPoint() {
        return endPoint;
    }
}
