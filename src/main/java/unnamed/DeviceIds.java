package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.autonavi.amap.app.AMapAppGlobal;

import java.util.UUID;

/**
 * The ids of this device and install that the app's requests carry.
 */
public final class DeviceIds {

    private static final String PREFERENCES = "device_ids";
    private static final String INSTALL_ID = "install_id";

    private DeviceIds() {
    }

    /** The system's API level. */
    public static String getSdk() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The system's id of this device for this app. */
    public static String getDiu() {
        return Settings.Secure.getString(AMapAppGlobal.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /** This install's id, made on first use and kept. */
    public static String getDiu1() {
        SharedPreferences preferences = AMapAppGlobal.getApplication()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(INSTALL_ID, id).apply();
        }
        return id;
    }

    /** The install's id under the name the log service gives it. */
    public static String getAdiu() {
        return getDiu1();
    }

    /** The app's version name. */
    public static String getDiv() {
        return packageInfo().versionName;
    }

    /** The app's version code. */
    public static String getDibv() {
        return String.valueOf(packageInfo().versionCode);
    }

    private static PackageInfo packageInfo() {
        Context app = AMapAppGlobal.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
