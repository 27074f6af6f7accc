/*
 * Supplies IM login tokens on request. For each user id, OnCallback posts the device id, app key
 * and user id to a server login endpoint through FileUploader. FileUploader calls back onResult,
 * which turns the JSON reply into an access and refresh token pair for tokenCallback, or into a
 * failure. Every outcome is also tracked under the IM analytics category.
 */
package unnamed;

import com.alibaba.android.ark.AIMAuthToken;
import com.alibaba.android.ark.AIMAuthTokenCallback;
import com.alibaba.android.ark.AIMAuthTokenGotCallback;
import com.alibaba.android.ark.AIMUserId;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.server.aos.serverkey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AuthTokenCallback extends AIMAuthTokenCallback {
    private AuthParams authInfo;

    public AuthTokenCallback(AuthParams authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public void OnCallback(final AIMUserId userId, final AIMAuthTokenGotCallback tokenCallback) {
        String uidStr = userId.uid;

        FileUploader.UploadCallback callback = new FileUploader.UploadCallback() {
            @Override
            public void onResult(int httpStatusCode, String content) {
                // Only HTTP 200 is parsed; any other status fails with the raw body as the
                // message.
                if (httpStatusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // A missing code reads as 0, so only an explicit code of 1 counts as
                        // success.
                        if (jsonObject.optInt("code", 0) == 1) {
                            Map<String, String> params = new HashMap();
                            params.put("action", "IMTokenCallback.success");
                            // The success event is tracked before the tokens are read, so a reply
                            // with code 1 but no data object or token fields also produces a
                            // failed event from the catch below.
                            Analytics.track("native", "IM", params);
                            JSONObject data = jsonObject.optJSONObject("data");
                            String accessToken = data.getString("accessToken");
                            String refreshToken = data.getString("refreshToken");
                            tokenCallback.OnSuccess(new AIMAuthToken(accessToken, refreshToken));
                        } else {
                            Map<String, String> params = new HashMap();
                            params.put("action", "IMTokenCallback.failed");
                            params.put("msg", jsonObject.toString());
                            Analytics.track("native", "IM", params);
                            // Uses the server's message field, or "server error!" when it is
                            // absent.
                            this.fail(jsonObject.optString("message", "server error!"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Map<String, String> params = new HashMap();
                        params.put("action", "IMTokenCallback.failed");
                        params.put("msg", e.getMessage());
                        Analytics.track("native", "IM", params);
                        this.fail(e.getLocalizedMessage());
                    }
                } else {
                    Map<String, String> params = new HashMap();
                    params.put("action", "IMTokenCallback.failed");
                    params.put("msg", "httpStatusCode:" + httpStatusCode);
                    Analytics.track("native", "IM", params);
                    this.fail(content);
                }
            }

            private void fail(String message) {
                // All failures share error code -5 and this prefix, whatever the cause.
                tokenCallback.OnFailure(-5, "fetch token http error:" + message);
            }
        };
        String url = serverkey.getHostAosLog() + "/api/v1/driver/im/login/dingtalk";
        HashMap<String, Object> params = new HashMap();
        params.put("deviceId", this.authInfo.deviceId);
        params.put("appKey", this.authInfo.appKey);
        params.put("appUid", uidStr);
        (new StringBuilder()).append("appUid:").append(uidStr).append(" deviceId:").append(this.authInfo.deviceId);
        FileUploader fileUploader = new FileUploader(AMapAppGlobal.getApplication());
        // Names of the parameters to include in the request signature; only appUid and appKey are
        // among the params built here.
        ArrayList<String> needSignKeys = new ArrayList();
        needSignKeys.add("_yy_eid");
        needSignKeys.add("_yy_ts");
        needSignKeys.add("channel");
        needSignKeys.add("appUid");
        needSignKeys.add("appKey");
        fileUploader.request(url, params, needSignKeys, true, callback);
    }
}
