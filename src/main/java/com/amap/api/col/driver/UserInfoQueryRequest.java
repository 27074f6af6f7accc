/*
 * Looks up a user's information at v1/traffic/track/userinfo/query, sending the id from a
 * UserIdParam together with the key as common parameters. parseResponse copies the error fields.
 * Only on errcode 10000 with a data object present does it hand that object to
 * RouteUtil.parseLocationRecord, and the code stays 10000 rather than being mapped to 0.
 */
package com.amap.api.col.driver;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description : 查询用户信息
 */
public final class UserInfoQueryRequest extends AbstractBasicHandler {

    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {

        UserInfoQueryResult responseObject = new UserInfoQueryResult();
        JSONObject root = new JSONObject(responseBody);
        int errCode = -1;
        String errMsg = "";
        String errDetail = "";
        if (root.has("errcode")) {
            errCode = root.optInt("errcode");
            errMsg = root.optString("errmsg");
            if (root.has("errdetail")) {
                errDetail = root.optString("errdetail");
            }
        }

        responseObject.code = errCode;
        responseObject.message = errMsg;
        responseObject.detail = errDetail;
        if (errCode == 10000) {
            // optString yields an empty string when data is missing, so this check returns before
            // the object lookup.
            final String data = root.optString("data");
            if (RouteUtil.isNullOrEmpty(data)) {
                return responseObject;
            }

            // If data is present but is not an object, optJSONObject returns null and the result
            // keeps data unset.
            final JSONObject dataObj = root.optJSONObject("data");
            if (null == dataObj) {
                return responseObject;
            }
            responseObject.data = RouteUtil.parseLocationRecord(dataObj);
        }
        return responseObject;
    }

    public UserInfoQueryRequest(Context context, UserIdParam userIdParam) {
        super(context, userIdParam);

        // debugEnabled is forced on; this constructor takes no flag for it.
        this.debugEnabled = true;
        useQueryParams = false;
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/userinfo/query";

    }

    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>(8);
        params.put("key", DeviceUtil.getApiKey(context));
        // requestData must be the UserIdParam passed in; a null id goes into the map as it is.
        params.put("id", ((UserIdParam) requestData).getUserId());
        return params;
    }
}
