/*
 * Declares the dozen navigation events a receiver must handle, from route calculation and guidance
 * to arrival; results, guidance, paths and locations come as the navigation library's model
 * objects, the rest as nothing, a flag or an id.
 */
package com.amap.api.col.driver;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

/**
 * The navigation events that NaviCallbackReporter hands on, to the driver controller.
 */
public interface NaviEventSink {
    void onArrivedWayPoint(int wayId);

    void onArriveDestination();

    /**
     * Success and failure receive the same result type, so only the method called tells them
     * apart.
     */
    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void onCalculateRouteFailure(AMapCalcRouteResult result);

    void onNaviInfoUpdate(NaviInfo info);

    void onBackupPathUpdate(NaviPath[] paths);

    void onLocationChange(AMapNaviLocation location);

    void onGpsSignalWeak(boolean weak);

    void onTrafficStatusUpdate();

    void onUpdateNaviPath();

    void onReCalculateRouteForYaw();

    void onEndEmulatorNavi();
}
