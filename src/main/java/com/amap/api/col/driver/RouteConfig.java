package com.amap.api.col.driver;

/**
 * The driver app's route settings of a session (DriverController.setRouteConfig). The default
 * config leaves the route strategy to the SDK: 17 to the pickup and 10 in trip, with the online
 * car-hailing legs.
 */
public final class RouteConfig {
    /** Below 0: the SDK's strategies. */
    private int strategy = -1;
    private int uploadInterval = 5000;
    private boolean followRoute = false;
    /** While waiting (state 2): 0 keeps the route, 1 asks the server for the trip route, 2 clears it. */
    private int driverMode = 0;
    /**
     * Starts null, so readers must cope with a config that has no margin.
     */
    private RouteMargin margin;
    private boolean userLocationVisible = true;
    private boolean autoZoomToSpan = true;
    private boolean forceZoomOnUpdate = false;
    private boolean drawPassedTrace = false;
    private int refreshInterval = 10000;
    private boolean multipleRouteMode = false;
    /**
     * 100 metres unless changed.
     */
    private int arrivalThreshold = 100;
    private boolean uploadEnabled = true;
    /**
     * 50 metres unless changed.
     */
    private float deviationThreshold = 50;

    /**
     * Strategy starts at -1, so a fresh config is the default; any value of 0 or more counts as
     * the driver app's choice.
     */
    public boolean isDefault() {
        return strategy < 0;
    }

    /** Whether the driver app chose the route strategy. */
    public boolean isStrategyEnabled() {
        // Always the exact inverse of isDefault.
        return !isDefault();
    }

    public int getStrategy() {
        return strategy;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    /** Whether the passenger may choose the route, which the driver then follows. */
    public boolean isFollowRoute() {
        return followRoute;
    }

    /**
     * Returns this so calls can be chained, as setMultipleRouteMode also does.
     */
    public RouteConfig setFollowRoute(boolean followRoute) {
        this.followRoute = followRoute;
        return this;
    }

    public int getDriverMode() {
        return driverMode;
    }

    public RouteMargin getMargin() {
        return margin;
    }

    public boolean isUserLocationVisible() {
        return userLocationVisible;
    }

    public boolean isAutoZoomToSpan() {
        return autoZoomToSpan;
    }

    public boolean isForceZoomOnUpdate() {
        return forceZoomOnUpdate;
    }

    public boolean isDrawPassedTrace() {
        return drawPassedTrace;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    /** Whether a route calculation offers more than one route to choose from. */
    public boolean isMultipleRouteMode() {
        return multipleRouteMode;
    }

    public RouteConfig setMultipleRouteMode(boolean multipleRouteMode) {
        this.multipleRouteMode = multipleRouteMode;
        return this;
    }

    /** Metres past the route's end at which a fix makes the route calculated again. */
    public int getArrivalThreshold() {
        return arrivalThreshold;
    }

    /** Whether the device's fixes go to the vehicle track in trip. */
    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    /** Metres from a reached carpool way point at which the driver counts as gone on without it. */
    public float getDeviationThreshold() {
        return deviationThreshold;
    }
}
