package com.amap.api.col.driver;

/**
 * One passenger order of a carpool trip on the driver side: whose, whether the driver is on the
 * way to the start (type 0) or the end, and the stops at both ends.
 */
public final class RouteTrace {
    private final String userId;
    /**
     * The only field that changes: from 0 to 1 through markInactive, with no way back.
     */
    private int type;
    private final GuidePoint startPoint;
    private final GuidePoint endPoint;
    private final int startWayPointIndex;
    private final int endWayPointIndex;

    /** The way point indices are the stops' places among the order's way points, -1 for none. */
    public RouteTrace(String userId, int type, GuidePoint startPoint, GuidePoint endPoint, int startWayPointIndex,
            int endWayPointIndex) {
        this.userId = userId;
        this.type = type;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.startWayPointIndex = startWayPointIndex;
        this.endWayPointIndex = endWayPointIndex;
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

    public int getStartWayPointIndex() {
        return startWayPointIndex;
    }

    public int getEndWayPointIndex() {
        return endWayPointIndex;
    }

    /** The passenger is aboard: the driver is now on the way to the end. */
    public void markInactive() {
        // Calling this again leaves the type at 1.
        type = 1;
    }
}
