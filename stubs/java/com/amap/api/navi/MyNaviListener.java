/*
 * Stand-in for the navigation SDK's listener of its engine's events: the events that the
 * engine stand-in (AMapNavi) reports, and those of junctions, lanes, road notices, route
 * suggestions and parallel roads that the navigation screen shows, which the stand-in's straight
 * legs never have. A listener takes only the events it needs; the others do nothing.
 */
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

public interface MyNaviListener {

    default void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    default void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    /** The main path changed: a new route, or another of the routes selected. */
    default void onUpdateNaviPath() {
    }

    /** The routes other than the main one, when navigation starts with more than one. */
    default void updateBackupPath(NaviPath[] paths) {
    }

    /** Navigation started, of the type given to startNavi. */
    default void onStartNavi(int naviType) {
    }

    default void onLocationChange(AMapNaviLocation location) {
    }

    default void onNaviInfoUpdate(NaviInfo info) {
    }

    /** The guidance the navigation screen shows: what remains and the road the car is on. */
    default void onInnerNaviInfoUpdate(InnerNaviInfo info) {
    }

    default void onGpsSignalWeak(boolean weak) {
    }

    /** The index of the way point reached, in the order the route passes them. */
    default void onArrivedWayPoint(int wayId) {
    }

    default void onArriveDestination() {
    }

    default void showCross(AMapNaviCross cross) {
    }

    default void hideCross() {
    }

    default void showModeCross(AMapModelCross cross) {
    }

    default void hideModeCross() {
    }

    default void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    default void hideLaneInfo() {
    }

    default void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    default void onSuggestChangePath(long newPathId, long oldPathId, int saveTime, String roadName) {
    }

    default void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
    }
}
