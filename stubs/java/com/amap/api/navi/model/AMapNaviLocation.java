/*
 * Stand-in for the navigation SDK's car position while navigating: the point, the heading, and
 * where on the main path it lies (step, link of the step, point of the link), the speed in km/h,
 * and the type of fix: 0 from satellites, 1 from the network (whose speed is not known).
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {

    private final NaviLatLng coord;
    private final float bearing;
    private final int curStepIndex;
    private final int curLinkIndex;
    private final int curPointIndex;
    private final boolean matchNaviPath;
    private final float speed;
    private final int locationType;

    public AMapNaviLocation(NaviLatLng coord, float bearing, int curStepIndex, int curLinkIndex, int curPointIndex,
            boolean matchNaviPath, float speed, int locationType) {
        this.coord = coord;
        this.bearing = bearing;
        this.curStepIndex = curStepIndex;
        this.curLinkIndex = curLinkIndex;
        this.curPointIndex = curPointIndex;
        this.matchNaviPath = matchNaviPath;
        this.speed = speed;
        this.locationType = locationType;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getBearing() {
        return bearing;
    }

    public int getCurStepIndex() {
        return curStepIndex;
    }

    public int getCurLinkIndex() {
        return curLinkIndex;
    }

    public int getCurPointIndex() {
        return curPointIndex;
    }

    /** Whether the point was placed on the path. */
    public boolean isMatchNaviPath() {
        return matchNaviPath;
    }

    public float getSpeed() {
        return speed;
    }

    public int getLocationType() {
        return locationType;
    }
}
