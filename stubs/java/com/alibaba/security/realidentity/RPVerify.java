/*
 * Stand-in for the identity service's RPVerify, an outside identity-verification service that is not
 * rebuilt here. A verification finishes on the main thread with "not verified", unless a test's own
 * call of setResult gives another outcome.
 */
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class RPVerify {

    private static RPResult result = RPResult.AUDIT_NOT;

    private RPVerify() {
    }

    /** The outcome of the verifications that follow; only tests call it. */
    public static void setResult(RPResult outcome) {
        result = outcome;
    }

    /** The service needs no set-up here. */
    public static void init(Context context) {
    }

    public static void start(Context context, String token, final RPEventListener listener) {
        final RPResult outcome = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(outcome, String.valueOf(outcome.code), outcome.message);
            }
        });
    }
}
