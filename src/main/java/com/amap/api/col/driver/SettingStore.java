package com.amap.api.col.driver;

import android.content.Context;

import com.amap.api.navi.AmapRouteActivity;

/**
 * The navigation screen's settings kept between runs: DAY_NIGHT_MODE (0 automatic, 1 day, 2
 * night), CAR_DIRECTION_MODE (1 north up, 2 car up), SCALE_AUTO_CHANGE, SCALE_BROADCAST_CHANGE (1
 * concise, 2 detailed) and SCALE_MUTA_CHANGE (muted).
 */
public final class SettingStore {

    private static final String FILE = "amap_navi_setting";

    public static int getInt(Context context, String key, int defaultValue) {
        // The value under key must be an int, or the cast throws ClassCastException.
        return (Integer) PreferenceStore.get(context, FILE, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) PreferenceStore.get(context, FILE, key, defaultValue);
    }

    /**
     * The boxed type of value decides which getter can read it back: an int for getInt, a boolean
     * for getBoolean.
     */
    static void save(Context context, String key, Object value) {
        PreferenceStore.put(context, FILE, key, value);
    }

    public static void saveBroadcastMode(Context context, int mode) {
        save(context, "SCALE_BROADCAST_CHANGE", mode);
    }

    /** The route activity shows the stored mute state (read back at each start) from now on. */
    public static void saveMuteMode(Context context, boolean mute) {
        save(context, "SCALE_MUTA_CHANGE", mute);
        // Written after the store, so the running activity matches it without another read.
        AmapRouteActivity.isMuteMode = mute;
    }
}
