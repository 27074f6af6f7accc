/*
 * Stand-in for the navigation SDK's callback of its navigation page: the host hears the
 * settings the navigation screen starts with and each change the driver makes to them.
 */
package com.amap.api.navi;

public interface INaviInfoCallback {

    /** 0 automatic, 1 day, 2 night. */
    void onDayAndNightModeChanged(int mode);

    /** 1 north up, 2 car up. */
    void onNaviDirectionChanged(int direction);

    void onScaleAutoChanged(boolean auto);

    /** 1 concise, 2 detailed, 3 silent. */
    void onBroadcastModeChanged(int mode);

    /** The host stops any speech of its own. */
    void onStopSpeaking();

    void onMapTypeChanged(int mapType);

    void onStrategyChanged(int strategy);
}
