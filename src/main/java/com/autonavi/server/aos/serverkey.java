package com.autonavi.server.aos;

import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * The app's service keys and folder names, read from its "serverkey" settings. A key that the
 * settings do not hold is blank.
 */
public final class serverkey {

    public static final String PREFERENCES = "serverkey";

    private serverkey() {
    }

    /** Name of the app's folder on shared storage. */
    public static String getSdRoot() {
        return setting("sd_root", "hhdriver");
    }

    /** Key of the face liveness service. */
    public static String getSTKey() {
        return setting("st_key", "");
    }

    /** Secret of the face liveness service. */
    public static String getSTSecret() {
        return setting("st_secret", "");
    }

    private static String setting(String name, String fallback) {
        return AMapAppGlobal.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(name, fallback);
    }
}
