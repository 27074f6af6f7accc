/*
 * Checks a JSON response body for a server error and turns it into a RequestException.
 * handleResponse takes the error code from the "errcode"/"errmsg" pair or, when "status" is "0",
 * from the "infocode"/"info" pair, and passes it to checkErrorCode. checkErrorCode logs the
 * response and throws for any code other than 0 or 10000. Text that is not valid JSON becomes a
 * protocol RequestException instead.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponseHandler {

    public static void handleResponse(Context context, String data, String apiName, boolean debugEnabled) throws RequestException {
        try {
            JSONObject response = new JSONObject(data);
            // When "errcode" is present it decides alone, and the status/infocode branch is never
            // consulted, even if the body carries both.
            if (response.has("errcode")) {
                checkErrorCode(context, response.optInt("errcode"), response.optString("errmsg"), response, apiName, debugEnabled);
                return;
            }

            if (response.has("status")) {
                if (response.has("infocode")) {
                    String status = response.optString("status");
                    int infoCode = response.optInt("infocode");
                    // The condition reduces to status equal to "0". A status of "1" or any other
                    // value passes with no check, and so does a status of "0" without an
                    // "infocode".
                    if (!("1".equals(status)) && "0".equals(status)) {
                        checkErrorCode(context, infoCode, response.optString("info"), response, apiName, debugEnabled);
                    }
                }
            }
        } catch (JSONException e) {
            String PROTO_ERROR = "协议解析错误 - ProtocolException";
            throw new RequestException(PROTO_ERROR);
        }
    }

    private static void checkErrorCode(Context context, int errorCode, String errorMessage, JSONObject jsonObject, String apiName, boolean debugEnabled) throws RequestException {
        // Codes 0 and 10000 count as success and return silently. For example, errcode 10001 goes
        // on to be logged and thrown with its errmsg.
        if (errorCode != 0 && errorCode != 10000) {
            StringBuilder sb = new StringBuilder();
            sb.append(apiName).append(" 返回失败！").append(jsonObject.toString());

            if (context != null) {
                // Only for 10001 and 10002 with a non-null context does the log text gain the key
                // in use and the SHA1/package string. The key is SdkConfig.apiKey, or DeviceUtil's
                // key when that is empty.
                if (errorCode == 10001 || errorCode == 10002) {
                    sb.append("鉴权失败！！");
                    sb.append("#key#");
                    if (TextUtils.isEmpty(SdkConfig.apiKey)) {
                        sb.append(DeviceUtil.getApiKey(context));
                    } else {
                        sb.append(SdkConfig.apiKey);
                    }
                    sb.append("#SHA1AndPackage#").append(DeviceUtil.getSha1AndPackage(context.getApplicationContext()));
                }
            }

            // Logging happens before the throw, so the full response JSON is recorded even if the
            // caller swallows the exception.
            SdkLog.error(debugEnabled, sb.toString(), LogEntry.create(null, new LogRecord(apiName)), null);
            throw new RequestException(errorCode, errorMessage);
        }
    }

}
