package com.amap.api.col.driver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vehicle whose positions are traced: its id on the track service and its type.
 */
public final class TraceVehicle {
    private final String vehicleId;
    private final int vehicleType;

    public TraceVehicle(String vehicleId, int vehicleType) {
        this.vehicleId = vehicleId;
        this.vehicleType = vehicleType;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    /**
     * Both fields are final, so the copy is a new object holding the same id and type.
     */
    public TraceVehicle copy() {
        return new TraceVehicle(vehicleId, vehicleType);
    }

    /** The vehicle's part of an uploaded position item. */
    public JSONObject toJson() throws JSONException {
        // Keys are vehicleID and vehicleType, case as written; a null id leaves vehicleID out, as
        // org.json's put removes a null value.
        return new JSONObject().put("vehicleID", vehicleId).put("vehicleType", vehicleType);
    }
}
