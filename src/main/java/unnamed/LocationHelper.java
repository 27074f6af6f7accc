package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.autonavi.amap.app.AMapAppGlobal;

import java.util.Collections;
import java.util.List;

/**
 * The device's last known location, as the system's location service keeps it.
 */
public final class LocationHelper {

    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The newest fix of the GPS provider, or of any provider when allProviders is set; null
     * before the device has one.
     */
    public Location getLastLocation(boolean allProviders) {
        LocationManager manager = (LocationManager) AMapAppGlobal.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Without allProviders only GPS is asked, so a fix from the network provider is ignored
        // even when it is newer.
        List<String> providers = allProviders ? manager.getAllProviders()
                : Collections.singletonList(LocationManager.GPS_PROVIDER);
        Location newest = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            // The newest fix by time wins. A provider with no fix is skipped, so an empty or
            // all-null list gives null.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
