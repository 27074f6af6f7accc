package com.amap.api.col.driver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The network state and the device ids, from the most to the least lasting; an id the device
 * does not give is empty.
 */
public final class SystemUtil {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null when no network is active.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static String getPrimaryDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public static String getSecondaryDeviceId(Context context) {
        // Build.SERIAL is Build.UNKNOWN when the device does not give it, and that maps to empty.
        return Build.UNKNOWN.equals(Build.SERIAL) ? "" : Build.SERIAL;
    }

    /** The SDK's own id of this install, once the push client has made one. */
    public static String getFallbackDeviceId(Context context) {
        return PreferenceStore.getString(context, "amap_sctx_config", "deviceInfo");
    }
}
