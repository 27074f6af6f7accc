package com.autonavi.server.aos;

import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * The app's server hosts and keys. Each is a setting of the "serverkey" preferences; an unset one
 * takes the value the app ships: a host points at the app backend on this machine (README says
 * how to start it), a key is blank.
 */
public final class serverkey {

    /**
     * Every getter reads this file on each call, so a value written there takes effect on the next
     * call.
     */
    public static final String PREFERENCES = "serverkey";
    /** Where the app backend listens when it is started for a run. */
    public static final String BACKEND = "http://127.0.0.1:8090";

    private serverkey() {
    }

    /** The app's folder on the storage, for its caches. */
    public static String getSdRoot() {
        // A fixed folder name, not a setting.
        return "hhdriver";
    }

    /** Host of the app backend's log and IM services. */
    public static String getHostAosLog() {
        return getSetting("host_aos_log", BACKEND);
    }

    /** Salt of the "_yy_sign" signature of the app's log and backend requests. */
    public static String getAlcSignSalt() {
        return getSetting("alc_sign_salt", "");
    }

    /** Public key (Base64 of its X.509 encoding) that encrypts the "_yy_sign" signature. */
    public static String getAlcRSAPublicKey() {
        return getSetting("alc_rsa_public_key", "");
    }

    /** Key of the face liveness service. */
    public static String getSTKey() {
        return getSetting("st_key", "");
    }

    /** Secret of the face liveness service. */
    public static String getSTSecret() {
        return getSetting("st_secret", "");
    }

    /** The named setting, or the shipped value when it is unset. */
    public static String getSetting(String name, String shipped) {
        // Requires AMapAppGlobal.setApplication first. Before it, getApplication() is null and
        // this throws a NullPointerException.
        return AMapAppGlobal.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(name, shipped);
    }
}
