/*
 * Logs one location fix under the type fix: buildData adds to the base message and thread the
 * position as comma-joined longitude then latitude, its accuracy, its location type and its fix
 * time.
 */
package com.amap.api.col.driver;

import com.amap.api.location.AMapLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entry about a location fix: where, how exact, and how it came.
 */
public final class LocationSnapshot extends LogData {
    final AMapLocation location;

    public LocationSnapshot(AMapLocation location) {
        super("fix");
        this.location = location;
    }

    @Override
    JSONObject buildData() throws JSONException {
        return super.buildData().put("location", location.getLongitude() + "," + location.getLatitude())
                .put("accuracy", location.getAccuracy()).put("type", location.getLocationType())
                .put("time", location.getTime());
    }
}
