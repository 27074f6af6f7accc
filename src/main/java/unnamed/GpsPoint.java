package unnamed;

import android.location.Location;
import android.location.LocationManager;

/**
 * A point given by longitude and latitude, as a GPS fix has it.
 */
public final class GpsPoint {

    public final Location coordinate = new Location(LocationManager.GPS_PROVIDER);

    public GpsPoint(double longitude, double latitude) {
        coordinate.setLongitude(longitude);
        coordinate.setLatitude(latitude);
    }

    public double getLatitude() {
        return coordinate.getLatitude();
    }
}
