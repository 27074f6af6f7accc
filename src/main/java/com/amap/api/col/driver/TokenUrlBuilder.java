package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

public final class TokenUrlBuilder {

    /**
     * Returns null if anything fails. The signature covers the sorted, decoded parameters, while
     * the URL carries them in the order appended here.
     */
    public static String generateTokenUrl(TokenParams params, Context context) {
        String url = null;
        try {
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append("appName=").append(params.getAppName());
            paramBuilder.append("&orderId=").append(params.getOrderId());
            paramBuilder.append("&sdkType=").append(params.getSdkType());
            paramBuilder.append("&userType=").append(params.getUserType());
            paramBuilder.append("&userId=").append(params.getUserId());

            // A configured test key takes precedence over the app's API key.
            if (TextUtils.isEmpty(SdkConfig.testKey)) {
                paramBuilder.append("&key=").append(DeviceUtil.getApiKey(context));
            } else {
                paramBuilder.append("&key=").append(SdkConfig.testKey);
                SdkLog.debug(true, "apush token 使用测试环境key:" + SdkConfig.testKey, LogEntry.create(null,
                        new LogLocation(false, "SCTXApushTokenCreator", "generateTokenUrl")));
            }

            //如果有传递productId，则使用传递过来的productId
            if (params.getUserType() == 1 && !RouteUtil.isNullOrEmpty(AbstractBasicHandler.productId)) {
                paramBuilder.append("&cpProduct=").append(AbstractBasicHandler.productId);
                SdkLog.debug(true, "apush token 使用传入的productId: " + AbstractBasicHandler.productId,
                        LogEntry.create(null, new LogLocation(false, "SCTXApushTokenCreator", "generateTokenUrl")));
            }

            // 排序、urlDecode
            String rawParams = normalizeParams(paramBuilder.toString());
            StringBuffer urlBuilder = new StringBuffer();
            if (!SdkConfig.useDailyServer) {
                urlBuilder.append("https://tsapi.amap.com/v1/push/kpalive");
            } else {
                urlBuilder.append(SdkConfig.dailyTokenUrl);
            }
            if (urlBuilder.charAt(urlBuilder.length() - 1) != '?')
                urlBuilder.append("?");
            urlBuilder.append(paramBuilder.toString());
            String ts = DeviceInfoUtil.getTimestamp();
            // The same ts value is sent in the URL and used for the signature.
            urlBuilder.append("&ts=").append(ts);
            String scode = DeviceInfoUtil.getScode(context, ts, rawParams);
            urlBuilder.append("&scode=" + scode);
            url = urlBuilder.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 排序、decode
     */
    private static String normalizeParams(String params) {
        // Pairs are sorted as whole "name=value" strings; for example "userId=u&appName=a" becomes
        // "appName=a&userId=u". The trailing "&" is removed.
        String[] params_array = params.split("&");
        Arrays.sort(params_array);
        StringBuffer buffer = new StringBuffer();
        for (String p : params_array) {
            buffer.append(urlDecode(p));
            buffer.append("&");
        }
        String result = buffer.toString();
        int p = result.length();
        // An empty buffer cannot occur after split, but would return the input unchanged.
        if (p > 1) {
            result = (String) result.subSequence(0, p - 1);
        } else {
            result = params;
        }
        return result;
    }

    /**
     * A pair that fails to decode becomes an empty string.
     */
    private static String urlDecode(String str) {
        String result = str;
        if (result != null) {
            try {
                result = URLDecoder.decode(result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                result = "";
            } catch (Exception e) {
                result = "";
            }
        }
        return result;
    }
}
