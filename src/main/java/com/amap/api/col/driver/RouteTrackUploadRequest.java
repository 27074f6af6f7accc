/*
 * Sends the driver's position and planned route to v1/traffic/track/upload. getBodyJson builds a
 * JSON string by hand from the RouteTrackInfo inside the RouteTrackUploadParams given at
 * construction. getEntityBytes encrypts that string once and caches it, and getRequestHead and
 * getCommonParams add the headers, the key and the cipher value. parseResponse copies only the
 * error code, message and detail into a RouteUploadResult. Every body method casts requestData to
 * RouteTrackUploadParams and reads its track info, so both must be non-null.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.SCTXRelayOrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description  : 上报司机位置以及行驶规划路线接口
 */
public final class RouteTrackUploadRequest extends AbstractBasicHandler {
    /**
     * The encrypted body, built on the first call and then returned unchanged; later changes to
     * the track info never reach the wire.
     */
    private byte[] cachedBody;

    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        final JSONObject root = new JSONObject(responseBody);
        int errCode = -1;
        String errMsg = "";
        String errDetail = "";
        if (root.has("errcode")) {
            errCode = root.optInt("errcode");
            errMsg = root.optString("errmsg");
            errDetail = root.optString("errdetail");
        }
        final RouteUploadResult result = new RouteUploadResult();
        // There is no remapping here: success stays 10000, while DxcUploadRequest turns it into 0.
        result.code = errCode;
        result.message = errMsg;
        result.detail = errDetail;
        return result;
    }

    public RouteTrackUploadRequest(Context context, RouteTrackUploadParams params) {
        super(context, params);
        useQueryParams = true;
        // debugEnabled is forced on; this constructor takes no flag for it.
        this.debugEnabled = true;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        Map<String, String> headers = new HashMap<String, String>(8);
        // The content type is octet-stream because the body is encrypted bytes, not JSON text.
        headers.put("Content-Type", "application/octet-stream");
        headers.put("Accept-Encoding", "gzip");
        headers.put("User-Agent", SdkConfig.userAgent);
        headers.put("X-INFO", DeviceInfoUtil.getXInfo(context, false));
        // Locale.US keeps the formatting the same whatever the device language.
        String platInfo = String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s",
                "3.9.3.02", "sctx");
        headers.put("platinfo", platInfo);
        headers.put("logversion", "2.1");
        return headers;
    }

    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>(8);
        params.put("key", DeviceUtil.getApiKey(context));

        // The cipher value comes from the track info, so each upload sets its own.
        params.put("cipher", ((RouteTrackUploadParams) requestData).getTrackInfo().cipher);
        // When the inherited enabled flag is true, b64=1 is added; otherwise that key is left out
        // entirely.
        if (enabled) {
            params.put("b64", "1");
        }

        return params;
    }

    @Override
    public final String getBodyJson() {
        // Null, empty and the literal text "null" all count as absent, and the trafficstatus key
        // is then left out of the body.
        String trafficStatus = "";
        if (null != ((RouteTrackUploadParams) requestData).getTrackInfo().trafficStatus && ((RouteTrackUploadParams) requestData).getTrackInfo().trafficStatus.length() > 0
                && !"null".equals(((RouteTrackUploadParams) requestData).getTrackInfo().trafficStatus)) {
            trafficStatus = (((RouteTrackUploadParams) requestData).getTrackInfo().trafficStatus);
        }

        // dataVersion follows the same rule but is always written, as an empty string when absent.
        String dataVersion = "";
        if (null != ((RouteTrackUploadParams) requestData).getTrackInfo().dataVersion && ((RouteTrackUploadParams) requestData).getTrackInfo().dataVersion.length() > 0
                && !"null".equals(((RouteTrackUploadParams) requestData).getTrackInfo().dataVersion)) {
            dataVersion = (((RouteTrackUploadParams) requestData).getTrackInfo().dataVersion);
        }

        List<LatLng> points = ((RouteTrackUploadParams) requestData).getTrackInfo().points;
        boolean isPointsListEnable = null != points && points.size() > 0;
        LatLng position = ((RouteTrackUploadParams) requestData).getTrackInfo().position;
        // With no explicit position the first planned point is used; if both are missing, position
        // stays null and is still passed to latLngToString.
        if (position == null && isPointsListEnable) {
            position = ((RouteTrackUploadParams) requestData).getTrackInfo().points.get(0);
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The body is written by hand; every later key starts with a comma, so id must stay first.
        stringBuilder.append("{\"id\":\"");
        stringBuilder.append(((RouteTrackUploadParams) requestData).getTrackInfo().orderId);
        stringBuilder.append("\"");

        // productId is inherited; when present it is sent as cpProduct and its use is logged.
        if (!RouteUtil.isNullOrEmpty(productId)) {
            stringBuilder.append(",\"cpProduct\":\"");
            stringBuilder.append(productId);
            stringBuilder.append("\"");
            SdkLog.info(true, "司机端上传路线、路况、位置信息使用传入的productId: " + productId,
                    LogEntry.create(null, new LogLocation(false, "RouteTrackUploadHandler", "generateApushMessageJson")));
        }

        // points, pathId, tollCost and trafficLightCount are sent together, and only when there is
        // at least one point; the two counts are quoted as strings here.
        if (isPointsListEnable) {
            stringBuilder.append(",\"points\":\"");
            stringBuilder.append(RouteUtil.latLngListToString(points));
            stringBuilder.append("\"");

            stringBuilder.append(",\"pathId\":\"");
            stringBuilder.append(((RouteTrackUploadParams) requestData).getTrackInfo().pathId);
            stringBuilder.append("\"");

            stringBuilder.append(",\"tollCost\":\"");
            stringBuilder.append(((RouteTrackUploadParams) requestData).getTrackInfo().tollCost);
            stringBuilder.append("\"");

            stringBuilder.append(",\"trafficLightCount\":\"");
            stringBuilder.append(((RouteTrackUploadParams) requestData).getTrackInfo().trafficLightCount);
            stringBuilder.append("\"");
        }

        final List<RouteSegmentData> naviPaths = ((RouteTrackUploadParams) requestData).getTrackInfo().naviPaths;
        // An empty but non-null list still sends the navipaths key.
        if (null != naviPaths) {
            stringBuilder.append(",\"navipaths\":\"");
            stringBuilder.append(RouteUtil.naviPathsToJson(naviPaths));
            stringBuilder.append("\"");
        }
        if (!TextUtils.isEmpty(trafficStatus)) {
            stringBuilder.append(",\"trafficstatus\":\"");
            stringBuilder.append(trafficStatus);
            stringBuilder.append("\"");
        }
        // orderstatus and direction are written as bare numbers, unlike the quoted counts above.
        stringBuilder.append(",\"orderstatus\":");
        stringBuilder.append(((RouteTrackUploadParams) requestData).getTrackInfo().orderStatus);
        stringBuilder.append(",\"position\":\"");
        stringBuilder.append(RouteUtil.latLngToString(position));
        stringBuilder.append("\"");

        // links carries the same fixed value on every upload.
        String links = "1-1";
        stringBuilder.append(",\"links\":\"");
        stringBuilder.append(links);
        stringBuilder.append("\"");

        String userInfo = ((RouteTrackUploadParams) requestData).getTrackInfo().userInfos;

        if (!TextUtils.isEmpty(userInfo)) {
            stringBuilder.append(",\"userinfos\":\"");
            stringBuilder.append(userInfo);
            stringBuilder.append("\"");
        }

        stringBuilder.append(",\"direction\":");
        stringBuilder.append(((RouteTrackUploadParams) requestData).getTrackInfo().direction);

        final int mileage = ((RouteTrackUploadParams) requestData).getTrackInfo().mileage;
        // Negative values drop the key, so callers can pass a negative number to leave a figure
        // out.
        if (mileage >= 0) {

            stringBuilder.append(",\"mileage\":");
            stringBuilder.append(mileage);
        }

        final int distance = ((RouteTrackUploadParams) requestData).getTrackInfo().distance;
        if (distance >= 0) {
            stringBuilder.append(",\"distance\":");
            stringBuilder.append(distance);
        }

        final int duration = ((RouteTrackUploadParams) requestData).getTrackInfo().duration;
        if (duration >= 0) {
            stringBuilder.append(",\"duration\":");
            stringBuilder.append(duration);
        }

        // The timestamp is taken when the body is built; because getEntityBytes caches the body, a
        // resend repeats the first timestamp.
        String time = RouteUtil.currentTimeString();
        stringBuilder.append(",\"dataversion\":\"");
        stringBuilder.append(dataVersion);
        stringBuilder.append("\"");
        stringBuilder.append(",\"timestamp\":\"");
        stringBuilder.append(time);
        stringBuilder.append("\"");
        final SCTXRelayOrderInfo relayOrderInfo = ((RouteTrackUploadParams) requestData).getTrackInfo().relayOrderInfo;
        // relayData is a nested object, not a quoted string, and it appears only when a relay
        // order is attached.
        if (relayOrderInfo != null) {
            stringBuilder.append(",\"relayData\":{");
            stringBuilder.append("\"relayOrderId\":\"").append(relayOrderInfo.getOrderId()).append("\",");
            stringBuilder.append("\"isFirst\":\"").append(((RouteTrackUploadParams) requestData).getTrackInfo().isFirstRelay).append("\",");
            stringBuilder.append("\"relayPosition\":\"").append(RouteUtil.latLngToString(relayOrderInfo.getStartPosition())).append("\"");
            stringBuilder.append("}");
        }
        stringBuilder.append("}");
        return stringBuilder.toString();

    }

    @Override
    public final byte[] getEntityBytes() {
        // The lock makes the first build and the cache store a single step, so two threads cannot
        // both encrypt.
        synchronized (this) {
            if (null != cachedBody) {
                return this.cachedBody;
            }

            String postJson = getBodyJson();
            try {
                // The UTF-8 bytes are encrypted directly, without the ParamEncoder step that
                // DxcUploadRequest applies.
                cachedBody = RouteUtil.encryptData(postJson.getBytes("utf-8"));
                return this.cachedBody;
            } catch (Throwable e) {
                SdkLog.error(debugEnabled,
                        "getEntityBytes 异常！！",
                        LogEntry.create(null, new LogLocation(false, "RouteTrackUploadHandler", "getEntityBytes")), e);
            }

            // Reached only after the UTF-8 path threw; it encrypts with the platform default
            // charset, which is UTF-8 on Android, and this result is not cached.
            return RouteUtil.encryptData(postJson.getBytes());
        }
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/upload";
    }

    @Override
    public final String getQuery() {
        return "reportDriverLocation";
    }
}
