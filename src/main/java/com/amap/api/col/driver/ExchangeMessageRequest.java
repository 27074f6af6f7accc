/*
 * Builds the HTTP request that uploads one exchange message. The common parameters carry the API
 * key and a cipher flag, and the headers declare an octet-stream body. getEntityBytes turns the
 * held message into JSON text and encrypts it. The reply is turned into an ExchangeResult holding
 * the error code, message and detail. The message inside the holder is read twice: its receiver in
 * the constructor, and all its fields when the body is built.
 */
package com.amap.api.col.driver;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交换消息请求
 */
public final class ExchangeMessageRequest extends AbstractBasicHandler {

    /**
     * When non-null, getEntityBytes returns these bytes as they are instead of building the body
     * again.
     */
    private byte[] cachedBody = null;

    public ExchangeMessageRequest(Context context, ExchangeMessageHolder holder) {
        super(context, holder);
        useQueryParams = true;
        // A message addressed to receiver 0 turns on debugEnabled for this request; a null message
        // leaves it off and is not dereferenced here.
        if (holder.getMessage() != null && holder.getMessage().receiver == 0) {
            debugEnabled = true;
        }
    }

    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("key", DeviceUtil.getApiKey(context));
        params.put("cipher", "1");
        return params;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        Map<String, String> headers = new HashMap<>(8);  //设置请求头
        headers.put("Content-Type", "application/octet-stream");
        headers.put("Accept-Encoding", "gzip");
        headers.put("User-Agent", SdkConfig.userAgent);
        headers.put("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "3.9.3.02", "sctx"));
        headers.put("logversion", "2.1");
        return headers;
    }

    @Override
    public final byte[] getEntityBytes() {
        synchronized (this) {
            byte[] body;
            if (cachedBody != null) {
                body = cachedBody;
            } else {
                try {
                    ExchangeMessage apushMessage = ((ExchangeMessageHolder)requestData).getMessage();
                    StringBuilder resultBuilder = new StringBuilder();
                    resultBuilder.append("{");
                    // The JSON is assembled by hand: text fields are quoted, numeric fields are
                    // not, and data is inserted raw, so it must already be valid JSON text; e.g.
                    // userType 1 and receiver 0 give "userType":1 and "receiver":0.
                    resultBuilder.append("\"appName\":\"").append(apushMessage.appName).append("\",");
                    resultBuilder.append("\"userId\":\"").append(apushMessage.userId).append("\",");
                    resultBuilder.append("\"orderId\":\"").append(apushMessage.orderId).append("\",");
                    resultBuilder.append("\"sdkType\":\"").append(apushMessage.sdkType).append("\",");
                    resultBuilder.append("\"userType\":").append(apushMessage.userType).append(",");
                    resultBuilder.append("\"msgType\":").append(apushMessage.msgType).append(",");
                    resultBuilder.append("\"reliable\":").append(apushMessage.reliable).append(",");
                    resultBuilder.append("\"receiver\":").append(apushMessage.receiver).append(",");
                    resultBuilder.append("\"data\":").append(apushMessage.data);
                    // cpProduct is added only for userType 1 with a non-empty productId; its
                    // leading comma keeps the object valid because data was appended without a
                    // trailing one.
                    if (apushMessage.userType == 1 && !RouteUtil.isNullOrEmpty(productId)) {
                        resultBuilder.append(",\"cpProduct\":\"").append(productId).append("\"");
                        SdkLog.debug(true, "司机端上传exchange消息，使用传入的productId: " + productId, LogEntry.create(null, new LogLocation(false, "SCTXApushExChangeMessageUtil", "generateApushMessageJson")));
                    }
                    resultBuilder.append("}");
                    // The text is encoded as UTF-8 before encryption; any failure here or while
                    // reading the message is reported and yields a null body instead of an
                    // exception.
                    body = RouteUtil.encryptData(resultBuilder.toString().getBytes("utf-8"));
                } catch (Throwable e) {
                    ErrorReporter.report(e, getClass().getSimpleName(), "getEntityBytes");
                    body = null;
                }
            }
            return body;
        }
    }

    @Override
    protected final Object parseResponse(String jsonData) throws Throwable {
        // A reply without errcode leaves errorCode at -1 and both texts empty; with errcode
        // present, a missing errmsg or errdetail becomes an empty string through optString.
        JSONObject responseObj = new JSONObject(jsonData);
        int errorCode = -1;
        String errorMsg = "";
        String errorDetail = "";
        if (responseObj.has("errcode")) {
            errorCode = responseObj.optInt("errcode");
            errorMsg = responseObj.optString("errmsg");
            errorDetail = responseObj.optString("errdetail");
        }
        ExchangeResult result = new ExchangeResult();
        result.errorCode = errorCode;
        result.errorMessage = errorMsg;
        result.errorDetail = errorDetail;
        return result;
    }

    @Override
    protected final String getPath() {
        return "v1/push/exchange";
    }

}
