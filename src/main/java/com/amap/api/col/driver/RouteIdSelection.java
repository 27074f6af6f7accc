package com.amap.api.col.driver;

/**
 * The route a passenger chose before the trip, by id, for an order in the given state.
 */
public final class RouteIdSelection {
    private String orderId;
    private String routeId;
    /**
     * Starts at 0 when never set, and is sent as it is.
     */
    private int orderState;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
}
