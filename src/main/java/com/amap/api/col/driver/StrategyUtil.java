package com.amap.api.col.driver;

import android.content.Context;

/**
 * The driver's route preferences, the tabs of the preferences "NAVI_STRATEGY" (1 avoid jams, 2
 * avoid tolls, 3 no highways, 4 highways first; all off restores the default), and the route
 * strategy they make.
 */
public final class StrategyUtil {

    private static final String FILE = "NAVI_STRATEGY";

    static boolean isTabOn(Context context, int tab) {
        // A tab never stored reads as off, so a fresh install has none on and gets strategy 10.
        return (Boolean) PreferenceStore.get(context, FILE, "NAVI_STRATEGY_TAB" + tab, false);
    }

    static void setTab(Context context, int tab, boolean on) {
        PreferenceStore.put(context, FILE, "NAVI_STRATEGY_TAB" + tab, on);
    }

    /** The drive strategy of the tabs that are on; 10, the default, with none. */
    public static int getStrategy(Context context) {
        boolean avoidJams = isTabOn(context, 1);
        boolean avoidTolls = isTabOn(context, 2);
        boolean noHighways = isTabOn(context, 3);
        // Tab 4 decides first: with it on, tolls and no highways are ignored and only avoid jams
        // matters.
        if (isTabOn(context, 4)) {
            return avoidJams ? 20 : 19;
        }
        if (avoidJams) {
            // For example, tabs 1 and 3 on give 15; tabs 1, 2 and 3 on give 18.
            return avoidTolls ? (noHighways ? 18 : 17) : (noHighways ? 15 : 12);
        }
        if (avoidTolls) {
            return noHighways ? 16 : 14;
        }
        return noHighways ? 13 : 10;
    }
}
