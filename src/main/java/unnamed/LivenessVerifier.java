/*
 * Runs a motion liveness check for a page and sends the outcome to a JS callback. startLiveness
 * logs the launch, then starts MotionLivenessActivity with the storage root, SDK credentials and
 * JSON config. Before that it registers a ResultForwarder with STCallbackImpl, so SDK results come
 * back to this verifier. ResultForwarder parses the SDK's string map, sets the saved image path
 * only on status 1, and passes everything to notifyResult, which logs it and forwards it to the
 * callback if one is set. LaunchReceiver decides whether liveness starts at all. One shared
 * instance holds the callback and flags across these steps.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.server.aos.serverkey;
import com.bailongma.ajx3.Ajx3Page;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.liveness.motion.call.STCallback;
import com.sensetime.liveness.motion.call.STCallbackImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class LivenessVerifier {
    /**
     * Created lazily by getInstance and shared by every caller, so callback and the flags carry
     * over from one session to the next.
     */
    private static LivenessVerifier instance;
    /**
     * Set true by ResultForwarder as soon as an SDK result arrives, before the result is parsed.
     */
    public boolean callbackReceived;
    /**
     * JS function that receives the result; when it is null, notifyResult still logs but forwards
     * nothing.
     */
    public JsFunctionCallback callback;
    /**
     * Set once the session has ended: the pre-launch receiver answered with anything but 1, the
     * page finished liveness or it was cancelled.
     */
    public boolean sessionEnded;

    private LivenessVerifier() {
        sessionEnded = false;
        callbackReceived = false;
    }

    public static LivenessVerifier getInstance() {
        if (instance == null)
            instance = new LivenessVerifier();

        return instance;
    }

    public final void startLiveness(Ajx3Page page, String jsonConfig, String ticket) {
        Map map = new HashMap();
        map.put("jsonConfig", jsonConfig);
        map.put("action", "startActivity");
        map.put("ticket", ticket);
        Analytics.logEvent("native", "stfacesdk", map);

        Intent intent = new Intent(page.context, MotionLivenessActivity.class);
        intent.putExtra("extra_approot", serverkey.getSdRoot());
        intent.putExtra("extra_app_key", serverkey.getSTKey());
        intent.putExtra("extra_app_secret", serverkey.getSTSecret());
        intent.putExtra("extra_jsonconfig", jsonConfig);

        // Registered before the activity starts, so the SDK's result can be routed through
        // ResultForwarder to notifyResult on this instance.
        STCallbackImpl.getInstance().setCallback(new ResultForwarder(this));
        page.startActivityForResult(intent, 10009);
    }

    /**
     * imagePath must not be null, because isEmpty is called on it; the callers here pass an empty
     * string when there is no image.
     */
    public final void notifyResult(int resultStatusCode, String resultCloudInternalError, String resultSDKErrorCode, String resultFaceError, String imagePath, String requestId) {
        Map map = new HashMap();
        map.put("verifyState", String.valueOf(resultStatusCode));
        map.put("code", resultCloudInternalError);
        map.put("result", resultSDKErrorCode);
        map.put("faceError", resultFaceError);
        map.put("filePath", imagePath);
        map.put("requestId", requestId);
        // An empty path skips the file check; otherwise the log gets the file size, or the key
        // "file" set to "null" when nothing is at that path.
        if(!imagePath.isEmpty()) {
            File imageFile = new File(imagePath);
            if(imageFile.exists()) {
                map.put("file.length", "" + imageFile.length());
            } else {
                map.put("file", "null");
            }
        }
        // Default log value, replaced with "success" just before the callback is forwarded.
        map.put("callback", "callback == null");
        if(callback != null) {
            map.put("callback", "success");
            // The JS side receives status, error codes and image path; requestId goes only to the
            // log.
            callback.callback(resultStatusCode, resultCloudInternalError, resultSDKErrorCode, resultFaceError, imagePath);
        }
        Analytics.logEvent("native", "stfacesdk", map);
    }

    public static String getImagePath() {
        // Builds a fixed location under the app data path, /stface/0.jpg, so every successful
        // session reports the same file name.
        return StoragePaths.getAppDataPath() + "/stface" + File.separator + "0.jpg";
    }

    public static class LaunchReceiver extends ResultReceiver {

        final LivenessVerifier verifier;
        final Ajx3Page page;
        final String jsonConfig;
        final String ticket;

        public LaunchReceiver(LivenessVerifier verifier, Handler handler, Ajx3Page page, String jsonConfig, String ticket) {
            super(handler);
            this.verifier = verifier;
            this.page = page;
            this.jsonConfig = jsonConfig;
            this.ticket = ticket;
        }

        @Override
        protected void onReceiveResult(int i, Bundle bundle) {
            // Code 1 continues to the SDK with the stored page, config and ticket; any other code
            // reports status -1 with code 20000 and empty fields, so the JS side still gets an
            // answer.
            if(i == 1)
            {
                verifier.startLiveness(page, jsonConfig, ticket);
            } else {
                verifier.sessionEnded = true;
                verifier.notifyResult(-1, "20000", "", "", "", "");
            }
        }
    }

    static final class ResultForwarder implements STCallback {

        final LivenessVerifier verifier;

        ResultForwarder(LivenessVerifier verifier) {
            this.verifier = verifier;
        }

        @Override
        public final void callback(Map<String, String> map) {
            verifier.callbackReceived = true;
            // If result_status_code is missing or not numeric, parseInt throws and notifyResult is
            // not reached.
            int resultStatusCode = Integer.parseInt(map.get("result_status_code"));
            String resultCloudInternalError = map.get("result_cloud_internal_error");
            String resultSDKErrorCode = map.get("result_sdk_error_code");
            String resultFaceError = map.get("result_faceerror");
            String requestId = map.get("request_id");

            String imagePath = "";
            // Only status 1 carries the image path; for example, status 0 leaves an empty path, so
            // notifyResult skips the file check.
            if (resultStatusCode == 1)
                imagePath = LivenessVerifier.getImagePath();

            verifier.notifyResult(resultStatusCode, resultCloudInternalError, resultSDKErrorCode, resultFaceError, imagePath, requestId);
        }

        @Override
        public final void addALCLog(Map<String, String> map) {
            // The SDK's own log entries go to analytics under the same stfacesdk event as the
            // launch and result logs.
            Analytics.logEvent("native", "stfacesdk", map);
        }

    }
}
