/*
 * Starts a real-person verification flow through RPVerify on the top activity and returns its
 * outcome to a JS callback. initSdk initializes the SDK once per process through a static flag.
 * getInstance keeps one verifier bound to the application context. startVerify logs the start; its
 * listener then forwards the result code and the SDK code to JS and logs the full result.
 * LaunchReceiver decides whether verification starts: code 1 starts it, and any other code answers
 * the callback with 2.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.HashMap;
import java.util.Map;

public final class RealIdentityVerifier {
    /**
     * Built once from the application context, so it keeps no reference to the activity that first
     * asked for it.
     */
    private static RealIdentityVerifier instance;
    /**
     * Static guard: only the first initSdk call runs RPVerify.init, and later calls do nothing.
     */
    private static boolean sdkInitialized = false;
    public Context context;

    /**
     * Static entry point used by LaunchReceiver; it passes token and callback unchanged to
     * startVerify.
     */
    public static void startVerifyWith(RealIdentityVerifier verifier, String token, JsFunctionCallback callback) {
        verifier.startVerify(token, callback);
    }

    private RealIdentityVerifier(Context context) {
        this.context = context;
    }

    public static RealIdentityVerifier getInstance(Context context) {
        if (instance == null) {
            instance = new RealIdentityVerifier(context.getApplicationContext());
        }
        return instance;
    }

    public static void initSdk(Context context) {
        if (!sdkInitialized) {
            RPVerify.init(context);
            sdkInitialized = true;
        }
    }

    public final void startVerify(String token, JsFunctionCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("verifyToken", token);
        map.put("action", "RPSDK.start");
        Analytics.logEvent("native", "rpsdk", map);

        // Starts on whichever activity is on top at this moment; the anonymous listener captures
        // token and callback for the result.
        RPVerify.start(AMapAppGlobal.getTopActivity(), token, new RPEventListener() {
            @Override
            public final void onFinish(RPResult result, String code, String message) {
                // JS is answered before logging, with result.code and the SDK's code string; the
                // message appears only in the log.
                callback.callback(result.code, code);
                Map map = new HashMap<>();
                map.put("verifyToken", token);
                map.put("action", "RPSDK.callback");
                // Logs the code and the message of the result together, separated by one space.
                map.put("result", result.code + " " + result.message);
                map.put("code", code);
                map.put("message", message);
                Analytics.logEvent("native", "rpsdk", map);
                if (result != RPResult.AUDIT_PASS && result != RPResult.AUDIT_FAIL) {
                    RPResult unaudited = RPResult.AUDIT_NOT;
                }
            }
        });
    }

    public static class LaunchReceiver extends ResultReceiver {

        final RealIdentityVerifier verifier;
        final String token;
        final JsFunctionCallback callback;

        public LaunchReceiver(RealIdentityVerifier verifier, Handler handler, String token, JsFunctionCallback callback) {
            super(handler);
            this.verifier = verifier;
            this.token = token;
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int i, Bundle bundle) {
            if(i == 1)
            {
                RealIdentityVerifier.startVerifyWith(verifier, token, callback);
            } else
            {
                // Any code other than 1 answers JS with 2, and no verification is started.
                callback.callback(2);
            }
        }
    }

    /**
     * Listener that forwards only rpresult.code to JS, with no SDK code or message and without
     * logging.
     */
    public static final class ResultCodeListener extends RPEventListener {

        final RealIdentityVerifier verifier;
        final JsFunctionCallback callback;

        public ResultCodeListener(RealIdentityVerifier verifier, JsFunctionCallback callback) {
            super();
            this.verifier = verifier;
            this.callback = callback;
        }

        @Override
        public final void onFinish(RPResult rpresult, String code, String message) {
            callback.callback(rpresult.code);
            if (rpresult != RPResult.AUDIT_PASS && rpresult != RPResult.AUDIT_FAIL) {
                RPResult unaudited = RPResult.AUDIT_NOT;
            }
        }
    }
}
