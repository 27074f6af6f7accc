package com.amap.api.col.driver;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the track service for the route of an order (the passenger's choice, for the driver to
 * follow), with the navigation engine's route versions.
 */
public final class RouteQueryTask extends AbstractBasicHandler {

    public RouteQueryTask(Context context, RouteQueryParams queryParams) {
        super(context, queryParams);
        this.debugEnabled = true;
        // The fields go in the body of the form post, not in the URL.
        useQueryParams = false;
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/route/query";
    }

    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>(8);
        params.put("key", DeviceUtil.getApiKey(context));
        params.put("id", ((RouteQueryParams) requestData).getOrderId());
        params.put("sdkversion", ((RouteQueryParams) requestData).getSdkVersion());
        params.put("routeversion", ((RouteQueryParams) requestData).getRouteVersion());
        return params;
    }

    /** The route is read only from a successful answer with a data object. */
    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        JSONObject root = new JSONObject(responseBody);
        QueryRouteIdResult result = new QueryRouteIdResult();
        // A missing errcode reads as -1, so it is never taken for success.
        result.code = root.optInt("errcode", -1);
        result.message = root.optString("errmsg");
        JSONObject data = root.optJSONObject("data");
        // Only code 10000 with a data object yields a route. Any other answer still returns its
        // code and message, with routeInfo null.
        if (result.code == 10000 && data != null) {
            result.routeInfo = RouteUtil.parseRouteResult(data);
        }
        return result;
    }
}
