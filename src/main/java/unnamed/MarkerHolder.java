package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * The "my location" marker of a map, with the tracker that keeps it on the device's location.
 */
public final class MarkerHolder {

    public final AMap map;
    public final LocationTracker locationTracker;
    /** Made on first show, then hidden and shown again. */
    public Marker marker;

    public MarkerHolder(Context context, AMap map) {
        this.map = map;
        // The tracker starts with no marker; its marker field must be set before start().
        locationTracker = new LocationTracker(context);
    }

    /**
     * While started, moves its marker to each new GPS fix.
     */
    public static final class LocationTracker implements LocationListener {

        private final LocationManager locationManager;
        public Marker marker;

        LocationTracker(Context context) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        public void start() {
            // Asks GPS at most once a second, with no minimum distance. Updates arrive on the main
            // looper, so the marker is moved on the UI thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        }

        public void stop() {
            // The manager keeps this listener until it is removed here.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Throws NullPointerException if a fix arrives while marker is still null.
            marker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }
}
