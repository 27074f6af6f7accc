package com.amap.api.col.driver;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the track service which of the offered routes the passenger chose
 * (v1/traffic/track/route/select, a form post); it becomes the order's route, which the driver
 * side's route query gives.
 */
public final class RouteIdRequest extends AbstractBasicHandler {

    public RouteIdRequest(Context context, RouteIdSelection selection) {
        super(context, selection);
        // The fields go in the body of the form post, not in the URL.
        useQueryParams = false;
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/route/select";
    }

    @Override
    public final Map<String, String> getCommonParams() {
        RouteIdSelection selection = (RouteIdSelection) requestData;
        Map<String, String> form = new HashMap<String, String>(8);
        form.put("key", DeviceUtil.getApiKey(context));
        form.put("id", selection.getOrderId());
        form.put("routeid", selection.getRouteId());
        // The state is sent as its decimal text; for example, 3 is sent as "3".
        form.put("orderstatus", String.valueOf(selection.getOrderState()));
        return form;
    }

    /** Only a successful answer gets here, so its code is 0. */
    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        RouteIdResult result = new RouteIdResult();
        // A missing errmsg reads as an empty string; errorCode stays 0 and errorDetail stays null.
        result.errorMessage = new JSONObject(responseBody).optString("errmsg");
        return result;
    }
}
