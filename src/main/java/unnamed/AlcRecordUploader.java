/*
 * Uploads one ALC log text synchronously as a gzip-compressed form POST and returns the server's
 * response body, or null. requestSynchronous cleans the text, fills a FormPostRequest with form
 * params, extra device and location params and headers. It then passes that request's header,
 * extra and form maps to buildSign and adds the result as the _yy_sign header before building and
 * sending. buildSign is static and reads only its arguments plus the salt and RSA public key from
 * serverkey. Failures are reported through logDebug as debug events and are never thrown to the
 * caller.
 */
package unnamed;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.core.network.inter.HttpService;
import com.autonavi.core.network.inter.response.StringResponse;
import com.autonavi.jni.alc.inter.IALCRecordNetwork;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.server.aos.serverkey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * ALC日志上传
 */
public final class AlcRecordUploader implements IALCRecordNetwork {

    private static boolean uploading = false;

    /**
     * 构建签名<p/>
     * 构建签名规则
     * 按顺序拿出每个键对应的值并拼接，最后拼接 "@" 和签名盐，
     * MD5 后再用 RSA 公钥加密
     * @param keys     键集合
     * @param headers  http请求头
     * @param bodyData http请求参数
     */
    static String buildSign(List<String> keys, Map<String, String> headers, Map<String, String> bodyData, Map<String, String> params) {
        // Returns "" when keys is empty. For each key the value is looked up in bodyData first,
        // then headers, then params, so a key found in several maps signs with the first non-empty
        // value. A missing value contributes nothing, but the keys after it keep their order; for
        // example keys [a, b] with a="1" and b missing hash the string "1@" plus the salt.
        String sign = "";
        if (keys.size() != 0) {
            // 按顺序拿出键对应的值，最后拼接
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : keys) {
                String value = "";
                if (TextUtils.isEmpty(value) && !(bodyData == null)) {
                    value = bodyData.get(key);
                }

                if (TextUtils.isEmpty(value) && !(headers == null)) {
                    value = headers.get(key);
                }

                if (TextUtils.isEmpty(value) && !(params == null)) {
                    value = params.get(key);
                }

                // The literal text "null" counts as empty, so it signs the same as an absent
                // value.
                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = "";
                }

                stringBuilder.append(value);
            }
            // 拼接签名盐
            stringBuilder.append("@").append(serverkey.getAlcSignSalt());
            sign = MD5Util.getStringMD5(stringBuilder.toString());

            // If RSA encryption throws, the exception is only printed and the method returns the
            // plain MD5 string instead of "".
            try {
                // 公钥加密
                sign = RsaUtil.encrypt(sign, serverkey.getAlcRSAPublicKey()).trim();
                // Line breaks are stripped from the encrypted text so that it fits in a single
                // header value.
                sign = sign.replaceAll("\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sign;
    }

    @Override
    public final String requestSynchronous(String logContent, int v, String path, int bodySize) {
        // Null or empty text returns null without building a request.
        if (TextUtils.isEmpty(logContent)) {
            logDebug("alc_uploadError", "msg is isEmpty");
            return null;
        }

        logDebug("alc_startUpload", "msg length:" + logContent.length());

        Analytics.prepare();

        // 替换日志内容中的特殊字符
        if (logContent.contains("&")) {
            logContent = logContent.replace("&", "##");
        }
        if (logContent.contains(" - ")) {
            logContent = logContent.replace(" - ", "-");
        }

        //请求路径
        String requestPath = serverkey.getHostAosLog() + "/api/v1/cloudlog/upload";

        //签名所用的键集合
        List<String> keys = new ArrayList<>();
        // This order fixes the concatenation order in buildSign: _yy_eid comes from the headers,
        // diu from the extra params and md5 from the form params.
        keys.add("_yy_eid");
        keys.add("diu");
        keys.add("md5");

        try {
            //启用gzip
            FormPostRequest request = new FormPostRequest();

            //参数
            request.setUrl(requestPath);
            request.addParam("mode", "yueyue");
            request.addParam("md5", MD5Util.getStringMD5(logContent));
            request.addParam("content", logContent);

            Map<String, String> params = new HashMap<>();

            //以下为额外的参数
            params.put("sdk", DeviceIds.getSdk());
            params.put("diu", DeviceIds.getDiu());
            params.put("diu1", DeviceIds.getDiu1());
            params.put("adiu", DeviceIds.getAdiu());
            params.put("div", DeviceIds.getDiv());
            params.put("dibv", DeviceIds.getDibv());
            params.put("dsrc", "AppStore");
            params.put("channel", "app");
            if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
                params.put("rid", "1");// lite 版本
            } else {
                params.put("rid", "2");// 正常版本
            }
            params.put("stat", "");
            params.put("pf", "2");

            // 上报位置信息
            Location loc = LocationHelper.getInstance().getLastLocation(false);
            int x, y;
            GpsPoint locGps = null;// 定位gps
            if (loc != null) {
                locGps = new GpsPoint(loc.getLongitude(), loc.getLatitude());
            }
            if (locGps != null) {
                // Coordinates are rounded half-up to 6 decimals before scaling, e.g. 116.3971284
                // becomes 116.397128 and x = 116397128.
                double longitude = new BigDecimal(locGps.coordinate.getLongitude()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
                double latitude = new BigDecimal(locGps.coordinate.getLatitude()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
                x = (int) Math.round(longitude * 1000000);
                y = (int) Math.round(latitude * 1000000);

                // When latitude is above 53, illegalPos is added as "latitude,longitude" using the
                // unrounded values.
                if (locGps.getLatitude() > 53) {// 纬度超过53度时额外上报位置
                    params.put("illegalPos", locGps.coordinate.getLatitude() + "," + locGps.coordinate.getLongitude());
                }
                params.put("diffrom", "locationSDK");
            } else {
                // Without a location fix, the E6 coordinates held by ScreenInfo are sent instead,
                // and diffrom records which source was used.
                ScreenInfo screen = ScreenInfo.getInstance(AMapAppGlobal.getApplication());
                x = screen.longitudeE6;
                y = screen.latitudeE6;
                params.put("diffrom", "deviceInfo");
            }
            // Each int is printed in hex and zero-padded to 16 digits, e.g. 1500000 gives
            // "000000000016E360". A negative int prints as its 32-bit two's complement, so -1
            // gives "00000000FFFFFFFF".
            params.put("dif", String.format("%016X", x) + String.format("%016X", y));

            // putExtra drops null values, so a null device id is neither sent nor signed.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.putExtra(entry.getKey(), entry.getValue());
            }

            //请求头
            request.addHeader("Content-Encoding", "gzip");
            request.addHeader("_yy_ts", System.currentTimeMillis() + "");
            request.addHeader("_yy_eid", EventIds.getEid());
            request.addHeader("_yy_csid", UUID.randomUUID().toString());
            // _yy_tk is added only when the user service is found; it is not one of the signed
            // keys.
            IUserService accountService = ServiceManager.instance.get().getService(IUserService.class);
            if (accountService != null) {
                request.addHeader("_yy_tk", accountService.getToken());
            }

            //签名
            String sign = buildSign(keys, request.getHeaders(), request.getExtraParams(), request.getParams());
            request.addHeader("_yy_sign", sign);

            StringResponse response = HttpService.getInstance().send(request.build(), StringResponse.class);

            // Any non-null response returns its body; the HTTP status is not checked here.
            if (response != null) {
                String result = response.getResponseBodyString();
                logDebug("alc_uploadSuccess", result);
                return result;
            } else {
                logDebug("alc_uploadError", "server response is isEmpty");
            }

        } catch (Throwable e) {
            logDebug("alc_uploadError", Log.getStackTraceString(e));
        }

        return null;
    }

    /**
     * Wraps name and msg in a JSON object and logs it as a "debug-log" event; any exception is
     * printed and not rethrown.
     */
    private static void logDebug(String name, String msg){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("msg", msg);
            EventLog.log("debug-log", name, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
