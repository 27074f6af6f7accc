package com.amap.api.col.driver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * The host app's key on the track service and what identifies the device and the app.
 */
public final class DeviceUtil {

    /** SdkConfig.apiKey, or else the key in the app's manifest (meta-data com.amap.api.v2.apikey). */
    public static String getApiKey(Context context) {
        // A set SdkConfig.apiKey takes precedence; an empty one counts as unset.
        if (!TextUtils.isEmpty(SdkConfig.apiKey)) {
            return SdkConfig.apiKey;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // No meta-data, or no key in it, gives "" rather than null.
            return metaData == null ? "" : metaData.getString("com.amap.api.v2.apikey", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The SHA-1 of the app's signing certificate, as colon-separated hex, then ';' and the package. */
    public static String getSha1AndPackage(Context context) {
        StringBuilder text = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer counts. With no signatures the result is just ";" and the
            // package.
            if (info.signatures != null && info.signatures.length > 0) {
                // A SHA-1 digest is 20 bytes, giving 20 hex pairs and 19 colons.
                for (byte b : MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray())) {
                    // Each byte becomes two upper-case hex digits, e.g.
                    // "AB:01:...:FF;com.example.app".
                    text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
            }
        } catch (Exception e) {
            // A failure is reported, and the result keeps whatever hex was built, followed by ';'
            // and the package.
            ErrorReporter.report(e, "DeviceUtil", "getSha1AndPackage");
        }
        return text.append(';').append(context.getPackageName()).toString();
    }
}
