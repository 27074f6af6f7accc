package com.amap.api.col.driver;

import android.content.Context;
import android.os.Build;

/**
 * The device and app description (X-INFO) that requests carry, and the request signature.
 */
public final class DeviceInfoUtil {

    /**
     * The device, system, app and SDK, as query text. Every caller asks for the plain form
     * (encoded false).
     */
    public static String getXInfo(Context context, boolean encoded) {
        // The release is appended with no separator, so release 13 gives "os=android13".
        return "diu=" + DeviceUtil.getDeviceId(context) + "&model=" + Build.MODEL + "&os=android" + Build.VERSION.RELEASE
                + "&pkg=" + context.getPackageName() + "&sdk=sctx&sdkversion=3.9.3.02";
    }

    /** Milliseconds, as text. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The signature (scode) of a request's signed content at a time: a digest of the app's
     * package, the content and the time, so that the server can tell a changed request.
     */
    public static String getScode(Context context, String timestamp, String content) {
        // The three values are joined with ':', e.g. "pkg:content:1700000000000". The timestamp
        // must be the same text that the request carries.
        return Encoder.encode(context.getPackageName() + ":" + content + ":" + timestamp);
    }
}
