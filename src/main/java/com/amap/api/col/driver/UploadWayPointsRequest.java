/*
 * Sends an order's via points and start/end points to "v1/traffic/track/refresh". getEntityBytes
 * builds a JSON body from the WayPointUploadData inside WayPointUploadParams, encrypts it with
 * RouteUtil.encryptData and caches the result, so later calls return the same bytes. parseResponse
 * maps the reply to an UploadResult, and the cipher query value comes from the data object.
 */
package com.amap.api.col.driver;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class UploadWayPointsRequest extends AbstractBasicHandler {
    private byte[] entityBytesCache = null;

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
            // Whenever "errcode" exists, detail is read, and optString gives an empty string when
            // "errdetail" is missing. Without "errcode" the code stays -1.
            detail = response.optString("errdetail");
        }
        UploadResult uploadResult = new UploadResult();
        uploadResult.code = code;
        uploadResult.message = message;
        uploadResult.detail = detail;
        return uploadResult;
    }

    @Override
    public final Map<String, String> getCommonParams() {
        HashMap hashMap = new HashMap(8);
        hashMap.put("key", DeviceUtil.getApiKey(this.context));
        // Taken from the data object, whose field defaults to "1". getData() must be non-null
        // here.
        hashMap.put("cipher", ((WayPointUploadParams) this.requestData).getData().cipher);
        return hashMap;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        HashMap hashMap = new HashMap(8);
        hashMap.put("Content-Type", "application/octet-stream");
        hashMap.put("Accept-Encoding", "gzip");
        hashMap.put("User-Agent", SdkConfig.userAgent);
        hashMap.put("X-INFO", DeviceInfoUtil.getXInfo(this.context, false));
        hashMap.put("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "3.9.3.02", "sctx"));
        hashMap.put("logversion", "2.1");
        return hashMap;
    }

    @Override
    public final byte[] getEntityBytes() {
        byte[] entityBytes;
        synchronized (this) {
            if (this.entityBytesCache != null) {
                entityBytes = this.entityBytesCache;
            } else {
                String str = "";
                StringBuilder stringBuilder = new StringBuilder();
                // orderId is quoted; source is appended later unquoted, as a JSON number.
                stringBuilder.append("{\"orderId\":\"").append(((WayPointUploadParams) this.requestData).getData().orderId).append("\"");
                // viaPoints is written whenever the list is non-null, even when empty, but
                // startEnd only when it has elements. For example, orderId "o1", null viaPoints,
                // empty startEnd and source 2 give {"orderId":"o1","source":2}.
                if (((WayPointUploadParams) this.requestData).getData().viaPoints != null) {
                    stringBuilder.append(",\"viaPoints\":\"").append(RouteUtil.latLngListToString(((WayPointUploadParams) this.requestData).getData().viaPoints)).append("\"");
                }
                if (!(((WayPointUploadParams) this.requestData).getData().startEnd == null || ((WayPointUploadParams) this.requestData).getData().startEnd.size() <= 0)) {
                    stringBuilder.append(",\"startEnd\":\"").append(RouteUtil.latLngListToString(((WayPointUploadParams) this.requestData).getData().startEnd)).append("\"");
                }
                stringBuilder.append(",\"source\":").append(((WayPointUploadParams) this.requestData).getData().source).append("}");
                try {
                    str = stringBuilder.toString();
                    // The cache is filled only when encoding and encryption succeed, so every
                    // later call returns this same array.
                    this.entityBytesCache = RouteUtil.encryptData(str.getBytes("utf-8"));
                    entityBytes = this.entityBytesCache;
                } catch (Throwable th) {
                    // On failure the error is reported and the body is encrypted again from the
                    // platform default charset, without caching. A throw from that second call
                    // propagates to the caller.
                    ErrorReporter.report(th, getClass().getSimpleName(), "getEntityBytes");
                    entityBytes = RouteUtil.encryptData(str.getBytes());
                }
            }
        }
        return entityBytes;
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/refresh";
    }

    public UploadWayPointsRequest(Context context, WayPointUploadParams wayPointUploadParams) {
        super(context, wayPointUploadParams);
        this.useQueryParams = true;
        // This request asks the base handler for 3 retries, while PositionRequest leaves the
        // inherited value.
        this.retryCount = 3;
        this.debugEnabled = false;
    }
}
