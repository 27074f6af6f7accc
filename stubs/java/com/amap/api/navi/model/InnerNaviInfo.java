/*
 * Stand-in for the navigation SDK's InnerNaviInfo, the guidance its navigation screen shows: what
 * remains of the path in seconds and metres, and the name of the road the car is on.
 */
package com.amap.api.navi.model;

public class InnerNaviInfo {

    private final int pathRetainTime;
    private final int pathRetainDistance;
    private final String currentRoadName;

    public InnerNaviInfo(int pathRetainTime, int pathRetainDistance, String currentRoadName) {
        this.pathRetainTime = pathRetainTime;
        this.pathRetainDistance = pathRetainDistance;
        this.currentRoadName = currentRoadName;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }
}
