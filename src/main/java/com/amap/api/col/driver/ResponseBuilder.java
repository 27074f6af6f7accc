/*
 * Builds by hand the JSON reply to a route-selection message. The selected route id, the optional
 * passenger position and the error details are nested under data, while the reply flag, the
 * command id and the fixed dataType sit at the top level.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.model.LatLng;

/**
 * 构建选路回复的JSON
 */
public final class ResponseBuilder {

    public static String buildSelectRouteJson(String messageId, String receiver, int selectResult, int errorCode, String errorDetail, LatLng latLng) {
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("{");
        resultBuilder.append("\"data\":{");
        resultBuilder.append("\"selectRouteId\":\"").append(messageId).append("\",");
        // Coordinates are written as quoted strings and are left out entirely when latLng is null;
        // e.g. 39.9 and 116.4 give "passengerLat":"39.9","passengerLng":"116.4".
        if (latLng != null) {
            resultBuilder.append("\"passengerLat\":\"").append(latLng.latitude).append("\",");
            resultBuilder.append("\"passengerLng\":\"").append(latLng.longitude).append("\",");
        }
        resultBuilder.append("\"errcode\":").append(errorCode).append(",");
        resultBuilder.append("\"errdetail\":\"").append(errorDetail).append("\"},");
        resultBuilder.append("\"isreply\":").append(selectResult).append(",");
        resultBuilder.append("\"cmdid\":\"").append(receiver).append("\",");
        resultBuilder.append("\"dataType\":\"dt_selectpath\"}");
        return resultBuilder.toString();
    }
}
