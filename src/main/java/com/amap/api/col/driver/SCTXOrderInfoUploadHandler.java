/*
 * Uploads order information. The body is the order's toString() text, with cpProduct added in
 * debug mode, encrypted by RouteUtil.encryptData and cached. key and cipher travel as parameters
 * that the base class signs. Because the body is non-empty, getURL keeps those parameters out of
 * the URL. parseResponse copies errcode, errmsg and errdetail into an OrderUploadResult.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传订单信息请求
 *
 */
public final class SCTXOrderInfoUploadHandler extends AbstractBasicHandler<OrderInfoParcel, OrderUploadResult> {

    public SCTXOrderInfoUploadHandler(Context context, OrderInfoParcel requestData) {
        super(context, requestData);
        // debugEnabled is forced on, which enables this handler's logs and the cpProduct addition
        // in getEntityBytes.
        useQueryParams = true;
        debugEnabled = true;
    }

    @Override
    protected final String getPath() {
        return "v1/traffic/track/uploadOrder";
    }

    @Override
    public final Map<String, String> getRequestHead() {
        Map<String, String> header = new HashMap<>(8);
        // The body is encrypted bytes, hence octet-stream instead of the base JSON type.
        header.put("Content-Type", "application/octet-stream");
        header.put("Accept-Encoding", "gzip");
        header.put("User-Agent", SdkConfig.userAgent);
        header.put("X-INFO", DeviceInfoUtil.getXInfo(context, false));
        header.put("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "3.9.3.02", "sctx"));
        header.put("logversion", "2.1");
        return header;
    }

    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("key", DeviceUtil.getApiKey(context));
        // requestData and its order info must be non-null, or this throws NullPointerException.
        params.put("cipher", requestData.getOrderInfo().cipher);
        return params;
    }

    /**
     * Holds the encrypted body from the first successful build, so later calls, including retries,
     * reuse it without building or encrypting again.
     */
    private byte[] cachedEntity = null;

    @Override
    public final byte[] getEntityBytes() {
        // Synchronized so concurrent callers can't build the cache twice.
        synchronized (this) {
            if (cachedEntity != null) {
                return cachedEntity;
            }
            String content = null;
            if (requestData.getOrderInfo() != null) {
                content = requestData.getOrderInfo().toString();
            }
            // Missing order info or empty text means no body. Nothing is cached, so the next call
            // tries again.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            try {
                // If the text isn't valid JSON, the error is only logged and the unmodified text
                // is still encrypted.
                if (debugEnabled && !RouteUtil.isNullOrEmpty(productId)) {
                    JSONObject object = new JSONObject(content);
                    object.put("cpProduct", productId);
                    content = object.toString();
                    SdkLog.debug(debugEnabled, "uploadOrder使用传入的productId：" + productId, LogEntry.create(null, new LogLocation(false, "SCTXOrderInfoUploadHandler", "getEntityBytes")));
                }
            } catch (Throwable e) {
                SdkLog.error(debugEnabled, "getEntityBytes 异常！！" + e.getMessage(), LogEntry.create(null, new LogLocation(false, "SCTXOrderInfoUploadHandler", "getEntityBytes")), e);
            }
            try {
                cachedEntity = RouteUtil.encryptData(content.getBytes("utf-8"));
                return cachedEntity;
            } catch (Throwable e) {
                // An encryption failure is logged, and null is returned without caching.
                SdkLog.error(debugEnabled, "getEntityBytes 加密异常！！" + e.getMessage(), LogEntry.create(null, new LogLocation(false, "SCTXOrderInfoUploadHandler", "getEntityBytes")), e);
            }
            return null;
        }
    }

    @Override
    protected final OrderUploadResult parseResponse(String responseBody) throws Throwable {
        JSONObject object = new JSONObject(responseBody);
        int errcode = -1;
        String errmsg = "";
        String errdetail = "";
        // Without errcode the result keeps -1 with an empty message and detail, e.g. {} gives
        // errorCode -1.
        if (object.has("errcode")) {
            errcode = object.optInt("errcode");
            errmsg = object.optString("errmsg");
            errdetail = object.optString("errdetail");
        }
        OrderUploadResult result = new OrderUploadResult();
        result.errorCode = errcode;
        result.errorMessage = errmsg;
        result.errorDetail = errdetail;
        return result;
    }

}
