package com.amap.api.col.driver;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Polls the track service for the driver's track of an order (v1/traffic/track/query, a form
 * post): the driver's last position and route as the driver side uploaded them, read as by
 * a pushed track.
 */
public final class RouteTrackRequest extends AbstractBasicHandler {

    public RouteTrackRequest(Context context, RouteTrackParams params) {
        super(context, params);
        // Cleared so the parameters go out as a form body, matching the form post this class
        // makes.
        useQueryParams = false;
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/query";
    }

    @Override
    public final Map<String, String> getCommonParams() {
        // Casting requestData to RouteTrackParams requires that it is the params this request was
        // built with.
        RouteTrackParams params = (RouteTrackParams) requestData;
        Map<String, String> form = new HashMap<String, String>(8);
        form.put("key", DeviceUtil.getApiKey(context));
        form.put("id", params.getOrderId());
        form.put("routeversion", params.getRouteVersion());
        form.put("trafficversion", params.getTrafficVersion());
        // starttime and orderstatus are numbers sent as decimal text.
        form.put("starttime", String.valueOf(params.getStartTime()));
        form.put("orderstatus", String.valueOf(params.getOrderState()));
        // A null user id leaves userid out of the form instead of sending it empty.
        if (params.getUserId() != null) {
            form.put("userid", params.getUserId());
        }
        return form;
    }

    /** Only a successful answer gets here, so its code is 0; the track is read when data is there. */
    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        RouteTrackParams params = (RouteTrackParams) requestData;
        JSONObject root = new JSONObject(responseBody);
        RouteTrackResult result = new RouteTrackResult();
        // A missing errmsg reads as "", not null.
        result.errorMessage = root.optString("errmsg");
        JSONObject data = root.optJSONObject("data");
        // Without data, result.data stays null, errorCode keeps its default 0 and source stays 0.
        if (data != null) {
            result.data = RouteUtil.parseTrackInfo(data, params.getOrderType(), params.getUserId());
        }
        return result;
    }
}
