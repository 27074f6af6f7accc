package unnamed;

import com.amap.api.maps.AMap;

/**
 * App-wide state that the bridges read: the map of the map page while that page exists.
 */
public final class AppConfigHolder {

    private static final AppConfigHolder INSTANCE = new AppConfigHolder();

    public final MapContext mapContext = new MapContext();

    private AppConfigHolder() {
    }

    public static AppConfigHolder getInstance() {
        return INSTANCE;
    }

    public static final class MapContext {
        /** Set by the map page when it is created, cleared when it is destroyed. */
        public AMap map;
    }
}
