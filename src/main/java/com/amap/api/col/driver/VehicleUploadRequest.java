/*
 * Posts vehicle data to "v1/data/vehicle" as plain UTF-8 JSON, with a JSON content type and only
 * the key as query parameter. getEntityBytes wraps a "data.vehicles" array, built from each
 * VehicleInfo in the VehicleUploadParam, in an envelope of msgid, type, time and key.
 * parseResponse maps the reply to a VehicleUploadResponse, with code -1 and empty texts when
 * "errcode" is missing.
 */
package com.amap.api.col.driver;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class VehicleUploadRequest extends AbstractBasicHandler {
    private byte[] entityBytesCache = null;

    @Override
    protected final String getPath() {
        return "v1/data/vehicle";
    }

    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        // Non-JSON text throws a JSONException out of this method.
        JSONObject response = new JSONObject(responseBody);
        int code = -1;
        String message = "";
        String detail = message;
        if (response.has("errcode")) {
            code = response.optInt("errcode");
            message = response.optString("errmsg");
            detail = response.optString("errdetail");
        }
        VehicleUploadResponse vehicleUploadResponse = new VehicleUploadResponse();
        vehicleUploadResponse.code = code;
        vehicleUploadResponse.message = message;
        vehicleUploadResponse.detail = detail;
        return vehicleUploadResponse;
    }

    public VehicleUploadRequest(Context context, VehicleUploadParam vehicleUploadParam) {
        super(context, vehicleUploadParam);
        this.useQueryParams = true;
        // Unlike the position and way point requests, debug output is switched on for this one.
        this.debugEnabled = true;
    }

    @Override
    public final Map<String, String> getCommonParams() {
        HashMap hashMap = new HashMap(8);
        hashMap.put("key", DeviceUtil.getApiKey(this.context));
        return hashMap;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        HashMap hashMap = new HashMap(8);
        // The declared type is JSON, and getEntityBytes does not pass the body through
        // RouteUtil.encryptData.
        hashMap.put("Content-Type", "application/json;charset=UTF-8");
        return hashMap;
    }

    @Override
    public final byte[] getEntityBytes() {
        synchronized (this) {
            byte[] entityBytes;
            if (this.entityBytesCache != null) {
                entityBytes = this.entityBytesCache;
            } else {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    // The cast relies on requestData being the VehicleUploadParam given to the
                    // constructor, and getData() must be non-null.
                    stringBuilder.append("{\"msgid\": \"").append(((VehicleUploadParam) this.requestData).getData().msgId).append("\",");
                    stringBuilder.append("\"type\": \"").append(((VehicleUploadParam) this.requestData).getData().type).append("\",");
                    // time is written unquoted as a number, while msgid, type and key are quoted
                    // strings.
                    stringBuilder.append("\"time\": ").append(((VehicleUploadParam) this.requestData).getData().time).append(",");
                    stringBuilder.append("\"key\": \"").append(((VehicleUploadParam) this.requestData).getData().key).append("\",");
                    stringBuilder.append("\"data\": {");
                    // The first object brace opens before any vehicle, and the closing "}]}}"
                    // below always follows. A null or empty list therefore still yields
                    // "vehicles": [{}].
                    stringBuilder.append("\"vehicles\": [{");
                    List list = ((VehicleUploadParam) this.requestData).getData().vehicles;
                    if (list != null && list.size() > 0) {
                        // With two vehicles the result is [{first fields},{second fields}]. The
                        // outer braces come from the opening and closing appends, and the inner
                        // "},{" comes from the separator below.
                        for (int i = 0; i < list.size(); i++) {
                            // separate consecutive vehicle objects inside the array
                            if (i > 0) {
                                stringBuilder.append("},{");
                            }
                            VehicleInfo vehicleInfo = (VehicleInfo) list.get(i);
                            stringBuilder.append("\"vehicleID\": \"").append(vehicleInfo.vehicleId).append("\",");
                            stringBuilder.append("\"city\": \"").append(vehicleInfo.city).append("\",");
                            // Location becomes one quoted "longitude,latitude" string, longitude
                            // first. A null location throws here and is caught below, so the whole
                            // body becomes null.
                            stringBuilder.append("\"location\": \"").append(vehicleInfo.location.longitude).append(",").append(vehicleInfo.location.latitude).append("\",");
                            stringBuilder.append("\"state\":").append(vehicleInfo.state).append(",");
                            stringBuilder.append("\"timestamp\":").append(vehicleInfo.timestamp).append(",");
                            stringBuilder.append("\"battery\":").append(vehicleInfo.battery).append(",");
                            // Floats go through StringBuilder.append(float), so 12.5f prints as
                            // 12.5.
                            stringBuilder.append("\"accuracy\":").append(vehicleInfo.accuracy).append(",");
                            stringBuilder.append("\"speed\":").append(vehicleInfo.speed).append(",");
                            stringBuilder.append("\"direction\":").append(vehicleInfo.direction).append(",");
                            stringBuilder.append("\"mileage\":").append(vehicleInfo.mileage).append(",");
                            stringBuilder.append("\"vehicleType\":").append(vehicleInfo.vehicleType).append(",");
                            stringBuilder.append("\"seats\":").append(vehicleInfo.seats).append(",");
                            stringBuilder.append("\"orderID\": \"").append(vehicleInfo.orderId).append("\"");
                        }
                    }
                    stringBuilder.append("}]}}");
                    entityBytes = stringBuilder.toString().getBytes("utf-8");
                } catch (Throwable th) {
                    entityBytes = null;
                }
            }
            return entityBytes;
        }
    }
}
