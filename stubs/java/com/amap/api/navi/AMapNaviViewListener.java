/*
 * Stand-in for the navigation SDK's listener of its navigation view.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    /** 0 car up, 1 north up. */
    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    /** The view's map is loaded and laid out. */
    void onNaviViewLoaded();

    /** 3 night, 4 day. */
    void onMapTypeChanged(int mapType);

    /** 1 locked to the car, 2 overview, 3 moved by hand. */
    void onNaviViewShowMode(int mode);
}
