package com.amap.api.col.driver;

/**
 * A passenger's poll of the driver's track for an order: the order, the versions of the route and
 * the traffic already shown, the trip's start and the order's state as the passenger knows them,
 * whether the passed trace is wanted, and for a carpool order the passenger's user id.
 */
public final class RouteTrackParams {
    private final String orderId;
    private final int orderType;
    private final String routeVersion;
    private final String trafficVersion;
    private final long startTime;
    private final boolean queryHistoryTrack;
    private final int orderState;
    /** The passed trace is fetched up to the time of the poll. */
    private final long endTime = System.currentTimeMillis();
    /**
     * The only field settable after construction; for a carpool order it stays null until set.
     */
    private String userId;

    /**
     * endTime is fixed when the object is built, not when it is sent, so a params object kept and
     * reused asks only up to its build time.
     */
    public RouteTrackParams(String orderId, int orderType, String routeVersion, String trafficVersion, long startTime,
            boolean queryHistoryTrack, int orderState) {
        this.orderId = orderId;
        this.orderType = orderType;
        this.routeVersion = routeVersion;
        this.trafficVersion = trafficVersion;
        this.startTime = startTime;
        this.queryHistoryTrack = queryHistoryTrack;
        this.orderState = orderState;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getRouteVersion() {
        return routeVersion;
    }

    public String getTrafficVersion() {
        return trafficVersion;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isQueryHistoryTrack() {
        return queryHistoryTrack;
    }

    public int getOrderState() {
        return orderState;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
