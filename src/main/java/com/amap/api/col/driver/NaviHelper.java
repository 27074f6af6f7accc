package com.amap.api.col.driver;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;

/**
 * Hands the navigation engine's events to the navigation screen's presenter, on the main thread
 * where the engine calls its listeners: the start, the guidance and speed, the GPS signal, a
 * restriction ahead, the roads beside, road notices, route suggestions and the arrival.
 */
final class NaviHelper implements MyNaviListener {
    private final AMapNavi navi;
    private final LbsNaviPresenter presenter;

    /**
     * Registers with the engine at once. Until release, the engine keeps this helper and, through
     * it, the presenter.
     */
    NaviHelper(Context context, LbsNaviPresenter presenter) {
        this.presenter = presenter;
        navi = AMapNavi.getInstance(context);
        navi.addAMapNaviListener(this);
    }

    /**
     * After this the presenter gets no more engine events from this helper.
     */
    void release() {
        navi.removeAMapNaviListener(this);
    }

    @Override
    public void onStartNavi(int naviType) {
        presenter.onNaviStart(naviType);
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo info) {
        // The guidance comes from the inner info; the public NaviInfo below only feeds
        // updateNotAvoidInfo.
        presenter.updateNaviInfo(info);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        presenter.updateNotAvoidInfo(info);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        presenter.updateSpeed(location);
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
        // The presenter gets the enum's ordinal, so reordering GpsStrength changes the number it
        // receives.
        presenter.updateGpsStatus((weak ? GpsStrength.WEAK : GpsStrength.STRONG).ordinal());
    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
        presenter.updateParallelRoad(status);
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
        presenter.showRouteNotify(data);
    }

    @Override
    public void onSuggestChangePath(long newPathId, long oldPathId, int saveTime, String roadName) {
        presenter.showChangePathSuggestion(newPathId, oldPathId, saveTime, roadName);
    }

    @Override
    public void onArriveDestination() {
        presenter.onArrivedEnd();
    }
}
