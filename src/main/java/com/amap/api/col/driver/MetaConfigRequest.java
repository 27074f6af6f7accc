/*
 * Fetches metadata and configuration from v1/meta/cc and reads it into a MetaConfigResult.
 * parseResponse copies the error fields, and only on errcode 10000 does it open data.cc. That
 * value is a hex string, which is turned into bytes, decrypted, read as UTF-8 JSON and searched
 * for the server timestamp and the debug switch. Each missing piece along that chain returns the
 * result early, holding whatever has been set so far.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description : 元数据、配置接口
 */
public final class MetaConfigRequest extends AbstractBasicHandler {

    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        JSONObject root = new JSONObject(responseBody);
        int errCode = -1;
        String errMsg = "";
        String errDetail = "";

        if (root.has("errcode")) {
            errCode = root.optInt("errcode");
            errMsg = root.optString("errmsg");
            errDetail = root.optString("errdetail");
        }

        MetaConfigResult result = new MetaConfigResult();

        // The raw code stays unless the success branch below resets it to 0.
        result.code = errCode;
        result.message = errMsg;
        result.detail = errDetail;

        if (errCode == 10000) {
            result.code = 0;
            // optString is a guard before getJSONObject, which would throw if data were absent.
            final String data = root.optString("data");
            if (RouteUtil.isNullOrEmpty(data)) {
                return result;
            }
            JSONObject dataObj = root.getJSONObject("data");
            if (null == dataObj) {
                return result;
            }
            final String cc = dataObj.optString("cc");
            if (TextUtils.isEmpty(cc)) {
                return result;
            }
            // cc is hex text; it must become bytes and be decrypted before it can be parsed as
            // JSON.
            byte[] ccBytes = RouteUtil.decryptData(RouteUtil.hexToBytes(cc));
            String ccString = new String(ccBytes, "utf-8");
            JSONObject ccObj = new JSONObject(ccString);
            // A missing serverTs gives 0 from optLong, which replaces the -1 default.
            result.serverTime = ccObj.optLong("serverTs");
            JSONObject debugMode = ccObj.optJSONObject("debugMode");
            if (debugMode != null) {
                // hasDebugMode records that the server sent the switch at all, so a caller can
                // tell "off" from "not sent".
                if (debugMode.has("enable")) {
                    result.hasDebugMode = true;

                }
                // Only the value 1 turns debug on; a missing value or any other number leaves it
                // false.
                result.debugEnabled = debugMode.optInt("enable", 0) == 1;
            }
        }
        return result;
    }

    public MetaConfigRequest(Context context, boolean debug) {
        super(context);
        useQueryParams = false;
        this.debugEnabled = debug;
    }

    @Override
    protected final String getPath() {
        return "v1/meta/cc";
    }

    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", DeviceUtil.getApiKey(context));
        return params;
    }
}
