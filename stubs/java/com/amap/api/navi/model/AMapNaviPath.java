/*
 * Stand-in for the navigation SDK's path: its points, steps, length in metres and time in
 * seconds, its label and the label id it was requested with, and where its way points lie.
 */
package com.amap.api.navi.model;

import java.util.Collections;
import java.util.List;

public class AMapNaviPath {

    private final long pathid;
    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;
    private final int allLength;
    private final int allTime;
    private final String labels;
    private final String labelId;
    private final List<NaviLatLng> wayPoint;
    private final int[] wayPointIndex;

    public AMapNaviPath(long pathid, List<NaviLatLng> coordList, List<AMapNaviStep> steps, int allLength, int allTime,
            String labels, String labelId, List<NaviLatLng> wayPoint, int[] wayPointIndex) {
        this.pathid = pathid;
        this.coordList = coordList;
        this.steps = steps;
        this.allLength = allLength;
        this.allTime = allTime;
        this.labels = labels;
        this.labelId = labelId;
        this.wayPoint = wayPoint;
        this.wayPointIndex = wayPointIndex;
    }

    public long getPathid() {
        return pathid;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public int getStepsCount() {
        return steps.size();
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public String getLabels() {
        return labels;
    }

    public String getLabelId() {
        return labelId;
    }

    /** No tolls on a straight leg. */
    public int getTollCost() {
        // Fixed at 0 in this stub, while the SDK's path gives the toll cost of its route.
        return 0;
    }

    /** No traffic lights on a straight leg. */
    public List<NaviLatLng> getLightList() {
        return Collections.emptyList();
    }

    public List<NaviLatLng> getWayPoint() {
        return wayPoint;
    }

    /** The index in the points of each way point, in the order the path passes them. */
    public int[] getWayPointIndex() {
        return wayPointIndex;
    }
}
