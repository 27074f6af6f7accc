package com.amap.api.col.driver;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the track service for the routes of an order from its pickup to its destination
 * (v1/traffic/track/route/paths, a form post), for the passenger to choose one before the trip.
 */
public final class RouteSelectTask extends AbstractBasicHandler {

    public RouteSelectTask(Context context, RouteSelectParams params) {
        super(context, params);
        // The fields go in the body of the form post, not in the URL.
        useQueryParams = false;
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/route/paths";
    }

    @Override
    public final Map<String, String> getCommonParams() {
        RouteSelectParams params = (RouteSelectParams) requestData;
        Map<String, String> form = new HashMap<String, String>(8);
        form.put("key", DeviceUtil.getApiKey(context));
        form.put("id", params.getOrderId());
        form.put("origin", RouteUtil.latLngToString(params.getStart()));
        form.put("destination", RouteUtil.latLngToString(params.getEnd()));
        return form;
    }

    /** Only a successful answer gets here, so its code is 0. */
    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        JSONObject root = new JSONObject(responseBody);
        RouteSelectResult result = new RouteSelectResult();
        result.errorMessage = root.optString("errmsg");
        // When data is missing, optJSONObject gives null, and that null is passed on to
        // parseRoutePaths.
        result.naviPathResult = RouteUtil.parseRoutePaths(root.optJSONObject("data"));
        return result;
    }
}
