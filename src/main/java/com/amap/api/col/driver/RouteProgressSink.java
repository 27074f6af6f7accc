package com.amap.api.col.driver;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.SCTXRelayOrderInfo;

import java.util.List;

/**
 * The live route of an order and the car on it, shared by the code that fills it (the driver
 * side, and the passenger side, which calls it SCTXRoute) and the overlay that draws it
 * (RouteTrackSource.updateRoute).
 */
public class RouteProgressSink {
    private LatLng carPosition;
    private float bearing;
    /**
     * Lists are stored by reference, not copied. A caller that later changes a list changes what
     * the sink holds.
     */
    private List<LatLng> routePoints;
    private List<TrafficStatus> trafficStatus;
    private List<RouteSegmentData> naviPaths;
    private int orderState;
    private int subState;
    private List<LatLng> remainingPoints;
    private List<GuidePoint> guidePoints;
    private String label;
    /**
     * -1 until a match is set, and again after reset.
     */
    private int pointIndex = -1;
    private boolean matchNaviPath;
    private long lastUpdateTime;
    private long pathId;
    private List<LinkInfo> linkIndexes;
    private int remainDistance;
    private int remainTime;
    private int tollCost;
    private int trafficLightCount;
    /**
     * Set by setTimestamp and read through getDefaultStartTime.
     */
    private long timestamp;
    private int orderType;
    private SCTXRelayOrderInfo relayOrderInfo;
    private int startIndex;
    private int endIndex;

    /** The car's last position. */
    public LatLng getCarPosition() {
        return carPosition;
    }

    public void setCarPosition(LatLng carPosition) {
        this.carPosition = carPosition;
        // Every position, null included, stamps the wall-clock time in milliseconds, so
        // getLastUpdateTime shows how stale the car is.
        lastUpdateTime = System.currentTimeMillis();
    }

    /** When the car's position was last set. */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /** The car's heading in degrees. */
    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /** The route ahead, from where the car joined it to the end. */
    public List<LatLng> getRoutePoints() {
        return routePoints;
    }

    public void setRoutePoints(List<LatLng> routePoints) {
        this.routePoints = routePoints;
    }

    /** The traffic on the route, as spans of routePoints' indices. */
    public List<TrafficStatus> getTrafficStatus() {
        return trafficStatus;
    }

    public void setTrafficStatus(List<TrafficStatus> trafficStatus) {
        this.trafficStatus = trafficStatus;
    }

    /** The routes to choose from, each drawn as its own line. */
    public List<RouteSegmentData> getNaviPaths() {
        return naviPaths;
    }

    public void setNaviPaths(List<RouteSegmentData> naviPaths) {
        this.naviPaths = naviPaths;
    }

    /**
     * The order's state: 0 none, 1 on the way to the passenger, 2 waiting there, 3 in trip, 4
     * finished, 5 the driver out of touch.
     */
    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    /** A driver in state 1 with sub-state 1 has the pickup behind; the camera leaves it out. */
    public int getSubState() {
        return subState;
    }

    /** The trace driven before the route's first point, drawn as passed. */
    public List<LatLng> getRemainingPoints() {
        return remainingPoints;
    }

    public void setRemainingPoints(List<LatLng> remainingPoints) {
        this.remainingPoints = remainingPoints;
    }

    /** The stops on the route that the passenger side shows in trip. */
    public List<GuidePoint> getGuidePoints() {
        return guidePoints;
    }

    public void setGuidePoints(List<GuidePoint> guidePoints) {
        this.guidePoints = guidePoints;
    }

    /** The route's label; the track gives none, so the route choice shows its own. */
    public String getLabel() {
        return label;
    }

    /** The index of the route point that starts the segment the car was matched to, or -1. */
    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    /** Whether the navigation matched the car to the route at pointIndex. */
    public boolean isMatchNaviPath() {
        return matchNaviPath;
    }

    public void setMatchNaviPath(boolean matchNaviPath) {
        this.matchNaviPath = matchNaviPath;
    }

    /** The navigation's id of the route in routePoints. */
    public long getPathId() {
        return pathId;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }

    /** The span of routePoints of each of the route's links. */
    public List<LinkInfo> getLinkIndexes() {
        return linkIndexes;
    }

    public void setLinkIndexes(List<LinkInfo> linkIndexes) {
        this.linkIndexes = linkIndexes;
    }

    /** Metres and seconds to the route's end. */
    public int getRemainDistance() {
        return remainDistance;
    }

    public void setRemainDistance(int remainDistance) {
        this.remainDistance = remainDistance;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getTollCost() {
        return tollCost;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public int getTrafficLightCount() {
        return trafficLightCount;
    }

    public void setTrafficLightCount(int trafficLightCount) {
        this.trafficLightCount = trafficLightCount;
    }

    /** When the trip began, or 0 before. */
    public long getDefaultStartTime() {
        // Returns the value given to setTimestamp.
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The order's type, 1 for a carpool order. */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /** The relay order that follows this one, sent with the track. */
    public SCTXRelayOrderInfo getRelayOrderInfo() {
        return relayOrderInfo;
    }

    public void setRelayOrderInfo(SCTXRelayOrderInfo relayOrderInfo) {
        this.relayOrderInfo = relayOrderInfo;
    }

    /** The span of routePoints up to the next carpool stop. */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /** Forgets the route, to take a new one: its points, traffic, alternatives, links and id. */
    public void reset() {
        // Only route-bound data are dropped. The car's position, bearing, order state, remaining
        // trace, guide points and the distance, time and cost figures all survive a new route.
        routePoints = null;
        trafficStatus = null;
        naviPaths = null;
        linkIndexes = null;
        pathId = 0;
        // Set back to -1 because an index into the old points would land in the new ones.
        pointIndex = -1;
    }
}
