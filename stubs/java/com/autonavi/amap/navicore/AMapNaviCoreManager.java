/*
 * Stand-in for the navigation engine's core manager. The engine is not rebuilt: it measures no
 * GPS signal of its own, and it draws no 3D junction to size.
 */
package com.autonavi.amap.navicore;

public class AMapNaviCoreManager {

    /** 0: no signal measured yet. */
    public static int getCurrentGpsStrength() {
        return 0;
    }

    public static void setCrossImageSize(int width, int height) {
    }
}
