/*
 * Bridges script-page calls to two native identity checks: a token-based verification started with
 * RPVerify, and a motion liveness session run through the LivenessVerifier singleton. Each path
 * first checks camera permission. When the permission is missing, it opens RpsdkPermissionActivity
 * with a ResultReceiver, then continues or fails when that receiver is called on the main looper.
 * The started field and the verifier's sessionEnded and callbackReceived flags are shared by
 * startLiveness, finishLiveness and onLivenessCancelled. startLiveness resets them, and finish or
 * cancel marks the session ended, so a cancel that comes after a finish, or after a received
 * callback, sends nothing.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.context.IJsPage;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.bailongma.account.util.RpsdkPermissionActivity;
import com.bailongma.ajx3.Ajx3Page;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.liveness.motion.call.STCallbackImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FaceLivenessBridge implements FaceLivenessCallback {

    /**
     * Set by startLiveness and cleared by finishLiveness; while it is false, finishLiveness only
     * logs.
     */
    boolean started = false;

    @Override
    public final void init(Context context) {
        // The singleton is created or fetched with this context before the SDK is initialised; the
        // returned instance is not kept here.
        RealIdentityVerifier.getInstance(context);
        RealIdentityVerifier.initSdk(context);
    }

    @Override
    public final void startVerify(Context context, String token, final JsFunctionCallback callback) {
        RealIdentityVerifier verifier = RealIdentityVerifier.getInstance(context);
        RealIdentityVerifier.initSdk(context);
        // A verifier without a context, or a null token, reports 0 at once and never starts the
        // SDK flow.
        if (verifier.context == null || token == null) {
            callback.callback(0);
            return;
        }

        RPEventListener listener = new RPEventListener() {
            @Override
            public void onFinish(RPResult result, String code, String msg) {
                // The script receives the position of the RPResult constant, not its name; code
                // and msg are dropped.
                callback.callback(result.ordinal());
            }
        };
        RPVerify.start(verifier.context, token, listener);
    }

    @Override
    public final void verifyWithPermission(Context context, String token, final JsFunctionCallback callback) {
        RealIdentityVerifier verifier = RealIdentityVerifier.getInstance(context);
        RealIdentityVerifier.initSdk(context);
        // Without camera permission, request it first and continue once granted
        boolean cameraPermission = PermissionUtils.hasPermission(AMapAppGlobal.getApplication(), Manifest.permission.CAMERA);
        if (!cameraPermission) {
            // The Handler is bound to the top activity's main looper, so onReceiveResult runs on
            // the main thread. A resultCode of 0 continues with verification, and any other code
            // reports 0 to the script.
            ResultReceiver resultReceiver = new ResultReceiver(new Handler(AMapAppGlobal.getTopActivity().getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 0) {
                        verifier.startVerify(token, callback);
                    } else {
                        callback.callback(0);
                    }
                }
            };
            Intent intent = new Intent(AMapAppGlobal.getTopActivity(), RpsdkPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The permission screen's reply through this receiver is the only path by which this
            // call continues when permission is missing.
            intent.putExtra("result_receiver", resultReceiver);
            AMapAppGlobal.getTopActivity().startActivity(intent);
        } else {
            verifier.startVerify(token, callback);
        }
    }

    @Override
    public final void startLiveness(IAjxContext context, String jsonConfig, String ticket, final JsFunctionCallback callback) {
        started = true;
        // The callback is replaced on the singleton before the page type is checked, so a page
        // that is not an Ajx3Page still overwrites it, yet nothing is started.
        LivenessVerifier.getInstance().callback = callback;

        IJsPage page = context.getJsPage();
        if (page instanceof Ajx3Page) {
            LivenessVerifier verifier = LivenessVerifier.getInstance();
            Ajx3Page ajxPage = (Ajx3Page) page;
            // Resetting both flags lets onLivenessCancelled and finishLiveness treat this as a
            // fresh session.
            verifier.sessionEnded = false;
            verifier.callbackReceived = false;
            // Paired with finishLiveness, which sets this back to true.
            STCallbackImpl.getInstance().setShouldFinished(false);
            // Deletes any image left at the shared path before the session starts, so no file from
            // an earlier session remains there.
            File imageFile = new File(LivenessVerifier.getImagePath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
            boolean cameraPermission = PermissionUtils.hasPermission(AMapAppGlobal.getApplication(), Manifest.permission.CAMERA);
            if (!cameraPermission) {
                ResultReceiver resultReceiver = new ResultReceiver(new Handler(AMapAppGlobal.getTopActivity().getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // A denied permission ends the session as a cancel, so the script gets its
                        // result.
                        if (resultCode == 0) {
                            verifier.startLiveness(ajxPage, jsonConfig, ticket);
                        } else {
                            onLivenessCancelled();
                        }
                    }
                };
                Intent intent = new Intent(AMapAppGlobal.getTopActivity(), RpsdkPermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("result_receiver", resultReceiver);
                AMapAppGlobal.getTopActivity().startActivity(intent);
            } else {
                verifier.startLiveness(ajxPage, jsonConfig, ticket);
            }
        }
    }

    @Override
    public final void finishLiveness(IAjxContext context) {
        Map<String, String> analyticsMap = new HashMap<>();
        // Logged on every call, before the started check; isStart records whether a session was
        // open.
        analyticsMap.put("action", "shangTangFinish");
        analyticsMap.put("isStart", String.valueOf(started));
        Analytics.logEvent("native", "stfacesdk", analyticsMap);
        if (started) {
            // Clearing started first means a second finish call without a new start only logs.
            started = false;
            IJsPage page = context.getJsPage();
            if (page instanceof Ajx3Page) {
                Ajx3Page ajx3Page = (Ajx3Page) page;
                LivenessVerifier verifier = LivenessVerifier.getInstance();
                // Both callback references are dropped here, so neither singleton still holds the
                // script callback registered in startLiveness.
                STCallbackImpl.getInstance().setCallback(null);
                verifier.callback = null;
                STCallbackImpl.getInstance().setShouldFinished(true);
                // sessionEnded makes this step run at most once per session and stops a later
                // cancel from sending a result.
                if (!verifier.sessionEnded) {
                    verifier.sessionEnded = true;
                    // The activity is opened through the page only after shouldFinished has been
                    // set to true.
                    Intent intent = new Intent(ajx3Page.context, MotionLivenessActivity.class);
                    ajx3Page.startPage(intent);
                }
            }
        }
    }

    @Override
    public final void onLivenessCancelled() {
        LivenessVerifier verifier = LivenessVerifier.getInstance();
        if (!verifier.sessionEnded) {
            verifier.sessionEnded = true;
            if (!verifier.callbackReceived) {
                verifier.notifyResult(-1, "20001", "", "", "", "");
            }
        }
    }
}
