package com.amap.api.col.driver;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;

/**
 * Camera moves that the SDK hands straight to a map's inside (IAMapDelegate).
 */
public final class CameraUpdateHelper {

    public static CameraUpdate changeBearing(float bearing) {
        // bearing is the map's rotation in degrees.
        return CameraUpdateFactory.changeBearing(bearing);
    }
}
