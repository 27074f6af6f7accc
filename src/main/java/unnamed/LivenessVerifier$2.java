package unnamed;

import com.sensetime.liveness.motion.call.STCallback;

import java.util.Map;

/**
 * Adapter from the liveness SDK's map-based result to notifyResult.
 */
final class LivenessVerifier$2 implements STCallback {

    final LivenessVerifier verifier;

    LivenessVerifier$2(LivenessVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public final void callback(Map<String, String> map) {
        verifier.callbackReceived = true;
        // Throws NumberFormatException if result_status_code is missing or not an integer.
        int resultStatusCode = Integer.valueOf(map.get("result_status_code")).intValue();
        String resultCloudInternalError = map.get("result_cloud_internal_error");
        String resultSDKErrorCode = map.get("result_sdk_error_code");
        String resultFaceError = map.get("result_faceerror");
        String requestId = map.get("request_id");

        // Empty unless the status is 1; only then is the captured image path passed on.
        String imagePath = "";
        if (resultStatusCode == 1)
            imagePath = LivenessVerifier.getImagePath();

        verifier.notifyResult(resultStatusCode, resultCloudInternalError, resultSDKErrorCode, resultFaceError, imagePath, requestId);
    }

    @Override
    public final void addALCLog(Map<String, String> map) {
        // SDK log entries are forwarded unchanged to analytics.
        Analytics.logEvent("native", "stfacesdk", map);
    }

}
