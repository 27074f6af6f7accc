/*
 * Stand-in for the navigation SDK's parameters of its navigation page: the start, way points
 * and end, and the page's options, kept as given.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapCarInfo;

import java.util.List;

public class AmapNaviParams {

    final Poi start;
    final List<Poi> wayPoints;
    final Poi end;
    final AmapNaviType naviType;
    final AmapPageType pageType;
    AMapCarInfo carInfo;
    boolean showRouteStrategyPreferenceView;
    boolean needCalculateRouteWhenPresent = true;
    boolean trafficEnabled;
    boolean useInnerVoice;
    boolean showExitNaviDialog;
    boolean drawBackUpOverlay;
    boolean multipleRouteNaviMode;
    boolean needDestroyDriveManagerInstanceWhenNaviExit;
    int routeStrategy;

    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.wayPoints = wayPoints;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setShowRouteStrategyPreferenceView(boolean show) {
        showRouteStrategyPreferenceView = show;
    }

    public void setNeedCalculateRouteWhenPresent(boolean need) {
        needCalculateRouteWhenPresent = need;
    }

    public boolean isNeedCalculateRouteWhenPresent() {
        return needCalculateRouteWhenPresent;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setUseInnerVoice(boolean use) {
        useInnerVoice = use;
    }

    public void setShowExitNaviDialog(boolean show) {
        showExitNaviDialog = show;
    }

    public void setDrawBackUpOverlay(boolean draw) {
        drawBackUpOverlay = draw;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        multipleRouteNaviMode = multiple;
    }

    public void setNeedDestroyDriveManagerInstanceWhenNaviExit(boolean destroy) {
        needDestroyDriveManagerInstanceWhenNaviExit = destroy;
    }

    public void setRouteStrategy(int strategy) {
        routeStrategy = strategy;
    }
}
