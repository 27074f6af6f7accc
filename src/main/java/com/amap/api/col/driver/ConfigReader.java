package com.amap.api.col.driver;

import android.content.Context;

/**
 * Switches of the navigation SDK's config, kept in the preferences "amap_navi_config"; an unset
 * switch has the caller's default.
 */
public final class ConfigReader {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // The cast needs PreferenceStore.get to return a Boolean for this key.
        return (Boolean) PreferenceStore.get(context, "amap_navi_config", key, defaultValue);
    }
}
