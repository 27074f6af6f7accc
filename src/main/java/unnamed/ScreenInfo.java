package unnamed;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * Where the app's screen is looking: the centre of the map page's map, in millionths of a
 * degree; 0 while there is no map page.
 */
public final class ScreenInfo {

    public int longitudeE6;
    public int latitudeE6;

    private ScreenInfo() {
    }

    public static ScreenInfo getInstance(Context context) {
        ScreenInfo info = new ScreenInfo();
        // A new object on each call. Both fields stay 0 when there is no map.
        AMap map = AppConfigHolder.getInstance().mapContext.map;
        if (map != null) {
            LatLng centre = map.getCameraPosition().target;
            // For example, 116.397428 becomes 116397428. At most 180 million, this fits in an int.
            info.longitudeE6 = (int) Math.round(centre.longitude * 1000000);
            info.latitudeE6 = (int) Math.round(centre.latitude * 1000000);
        }
        return info;
    }
}
