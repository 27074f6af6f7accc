package com.amap.api.col.driver;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the track service for the route of an order (the passenger's choice, for the driver to
 * follow), with the navigation engine's route versions; the DriverInfo carries the order id as its
 * name and the versions as its phone and plate.
 */
public final class RouteQueryTask extends AbstractBasicHandler {

    public RouteQueryTask(Context context, DriverInfo driverInfo) {
        super(context, driverInfo);
        this.debugEnabled = true;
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
        params.put("id", ((DriverInfo) requestData).getName());
        params.put("sdkversion", ((DriverInfo) requestData).getPhone());
        params.put("routeversion", ((DriverInfo) requestData).getPlate());
        return params;
    }

    /** The route is read only from a successful answer with a data object. */
    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        JSONObject root = new JSONObject(responseBody);
        QueryRouteIdResult result = new QueryRouteIdResult();
        result.code = root.optInt("errcode", -1);
        result.message = root.optString("errmsg");
        JSONObject data = root.optJSONObject("data");
        if (result.code == 10000 && data != null) {
            result.routeInfo = RouteUtil.parseRouteResult(data);
        }
        return result;
    }
}
