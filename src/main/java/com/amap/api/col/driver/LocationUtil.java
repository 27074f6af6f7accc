package com.amap.api.col.driver;

import android.content.Context;
import android.net.NetworkInfo;

import com.amap.api.location.AMapLocation;

import java.util.Locale;

/**
 * What the trace upload checks and writes of a fix, and whether it can send now.
 */
public final class LocationUtil {

    /** A coordinate with six decimals, as the track service takes it. */
    public static String formatCoordinate(double degrees) {
        // Locale.US keeps the decimal point a '.' whatever the device language. For example,
        // 116.3971284 becomes "116.397128".
        return String.format(Locale.US, "%.6f", degrees);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = SystemUtil.getActiveNetworkInfo(context);
        // No active network counts as unavailable.
        return network != null && network.isConnected();
    }

    /** A good fix on the Earth; (0, 0) is what a fix without position reads as. */
    public static boolean isValid(AMapLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // An error code other than 0 means the fix failed. A coordinate out of range, or exactly
        // (0, 0), also fails.
        return location.getErrorCode() == 0 && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180
                && (latitude != 0 || longitude != 0);
    }
}
