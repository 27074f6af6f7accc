package unnamed;

import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Switches of features that are off unless set in the app's "feature_flags" settings.
 */
public final class FeatureFlags {

    public static final String PREFERENCES = "feature_flags";
    public static final String ROUTE_LINE = "route_line";

    private FeatureFlags() {
    }

    /** Whether a route overlay may draw the line between its pickup and destination. */
    public static boolean isRouteLineEnabled() {
        return AMapAppGlobal.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(ROUTE_LINE, false);
    }
}
