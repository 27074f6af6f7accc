/*
 * Stand-in for the map SDK's CameraUpdateFactory.
 */
package com.amap.api.maps;

import android.util.Pair;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((map, current) -> position);
    }

    /** Fits the bounds inside the view less the given margins, north up and flat. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate((map, current) -> {
            Pair<Float, LatLng> fit = map.calculateZoomToSpanLevel(left, right, top, bottom, bounds.southwest,
                    bounds.northeast);
            return new CameraPosition(fit.second, fit.first, 0, 0);
        });
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((map, current) -> new CameraPosition(current.target, zoom, current.tilt,
                current.bearing));
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate((map, current) -> new CameraPosition(current.target, current.zoom, tilt,
                current.bearing));
    }

    public static CameraUpdate changeBearing(float bearing) {
        return new CameraUpdate((map, current) -> new CameraPosition(current.target, current.zoom, current.tilt,
                bearing));
    }
}
