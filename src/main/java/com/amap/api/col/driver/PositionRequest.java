/*
 * Uploads one PositionData to "v1/traffic/track/userinfo/upload" by overriding the
 * AbstractBasicHandler hooks for path, query parameters, headers, body and response parsing. The
 * body is the JSON from getBodyJson, UTF-8 encoded and passed through RouteUtil.encryptData, and
 * is sent as octet-stream with gzip accepted. The reply is parsed into a UserInfoResponse carrying
 * code, message and detail.
 */
package com.amap.api.col.driver;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class PositionRequest extends AbstractBasicHandler {
    private byte[] entityBytesCache = null;

    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        UserInfoResponse userInfoResponse = new UserInfoResponse();
        // Non-JSON text makes this constructor throw a JSONException, which leaves the method
        // through its throws clause.
        JSONObject response = new JSONObject(responseBody);
        // These defaults apply when the reply lacks "errcode". For example, {"status":"1"} yields
        // code -1 with an empty message and detail.
        int code = -1;
        String message = "";
        String detail = message;
        if (response.has("errcode")) {
            code = response.optInt("errcode");
            message = response.optString("errmsg");
            // Detail is only replaced when "errdetail" exists, so it stays empty otherwise.
            if (response.has("errdetail")) {
                detail = response.optString("errdetail");
            }
        }
        userInfoResponse.code = code;
        userInfoResponse.message = message;
        userInfoResponse.detail = detail;
        return userInfoResponse;
    }

    @Override
    public final Map<String, String> getCommonParams() {
        HashMap hashMap = new HashMap(8);
        hashMap.put("key", DeviceUtil.getApiKey(this.context));
        // "cipher" is always "1" here, while "b64" is added only when the inherited enabled flag
        // is set.
        hashMap.put("cipher", "1");
        if (this.enabled) {
            hashMap.put("b64", "1");
        }
        return hashMap;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        HashMap hashMap = new HashMap(8);
        hashMap.put("Content-Type", "application/octet-stream");
        hashMap.put("Accept-Encoding", "gzip");
        hashMap.put("User-Agent", SdkConfig.userAgent);
        hashMap.put("X-INFO", DeviceInfoUtil.getXInfo(this.context, false));
        // Locale.US keeps the format output independent of the device locale.
        hashMap.put("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "3.9.3.02", "sctx"));
        hashMap.put("logversion", "2.1");
        return hashMap;
    }

    /**
     * Returns the JSON body text. Every value is written as a quoted string, accuracy
     * included, e.g. {"id":"a","location":"…","time":"…","accuracy":"…"}.
     */
    @Override
    public final String getBodyJson() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // The cast relies on requestData being the PositionData given to the constructor.
        stringBuilder.append("\"id\":\"").append(((PositionData) this.requestData).getId()).append("\",");
        stringBuilder.append("\"location\":\"").append(RouteUtil.latLngToString(((PositionData) this.requestData).getLocation())).append("\",");
        stringBuilder.append("\"time\":\"").append(((PositionData) this.requestData).getTime()).append("\",");
        // Accuracy goes through RouteUtil.roundCoordinate before being quoted, and the location
        // through RouteUtil.latLngToString.
        stringBuilder.append("\"accuracy\":\"").append(RouteUtil.roundCoordinate(((PositionData) this.requestData).getAccuracy())).append("\"");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public final String getQuery() {
        return "reportPassengerLocation";
    }

    @Override
    public final byte[] getEntityBytes() {
        byte[] encryptData = null;
        // The lock makes concurrent callers build and encrypt the body one at a time.
        synchronized (this) {
            // A non-null cached array is returned as is. Otherwise the body is rebuilt and
            // encrypted on this call.
            if (this.entityBytesCache != null) {
                encryptData = this.entityBytesCache;
            } else {
                String body = getBodyJson();
                try {
                    encryptData = RouteUtil.encryptData(body.getBytes("utf-8"));
                } catch (Throwable th) {
                    // An encoding or encryption failure is logged under this class's label and
                    // null is returned instead of throwing.
                    SdkLog.error(this.debugEnabled, "getEntityBytes 异常！！", LogEntry.create(null, new LogLocation(false, "UserInfoUploadHandler", "getEntityBytes")), th);
                    encryptData = null;
                }
            }
        }
        return encryptData;
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/userinfo/upload";
    }

    public PositionRequest(Context context, PositionData positionData) {
        super(context, positionData);
        this.useQueryParams = true;
        this.debugEnabled = false;
    }
}
