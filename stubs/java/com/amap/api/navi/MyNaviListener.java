/*
 * Stand-in for the navigation SDK's listener of its engine's events: the events that the
 * engine stand-in (AMapNavi) reports.
 */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

public interface MyNaviListener {

    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void onCalculateRouteFailure(AMapCalcRouteResult result);

    /** The main path changed: a new route, or another of the routes selected. */
    void onUpdateNaviPath();

    /** The routes other than the main one, when navigation starts with more than one. */
    void updateBackupPath(NaviPath[] paths);

    void onLocationChange(AMapNaviLocation location);

    void onNaviInfoUpdate(NaviInfo info);

    void onGpsSignalWeak(boolean weak);

    /** The index of the way point reached, in the order the route passes them. */
    void onArrivedWayPoint(int wayId);

    void onArriveDestination();
}
