package unnamed;

import android.content.Context;
import android.util.Log;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;

/**
 * Records the timing of the app's network requests to the log while the "network_stats" switch
 * of the feature_flags settings is on.
 */
public final class NetworkStatsRecorder {

    private static final String NETWORK_STATS = "network_stats";
    private static final NetworkStatsRecorder instance = new NetworkStatsRecorder();

    private NetworkStatsRecorder() {
    }

    public static NetworkStatsRecorder getInstance() {
        return instance;
    }

    /** 1 while requests are recorded, 0 otherwise. */
    public int getRecordMode() {
        // The switch is read on every call, so a change takes effect without a restart. An unset
        // switch counts as off.
        return AMapAppGlobal.getApplication().getSharedPreferences(FeatureFlags.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(NETWORK_STATS, false) ? 1 : 0;
    }

    public static long fileLength(File file) {
        return file.length();
    }

    /**
     * Logs whether or not the switch is on.
     */
    public void record(String tag, String url, int method, long startMs, long endMs, int statusCode, long bytes) {
        // The duration is endMs minus startMs; for example, 1200 and 1450 log "250 ms".
        Log.i("NetworkStats", tag + " " + url + " method " + method + " status " + statusCode + " "
                + (endMs - startMs) + " ms " + bytes + " bytes");
    }
}
