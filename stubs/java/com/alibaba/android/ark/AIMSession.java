/*
 * Stand-in for the IM SDK (an outside IM service, not rebuilt): the log-in of one app to the IM
 * service. A login asks the app's token callback for the user's token and succeeds only when a
 * token comes back; there is no IM service behind it to connect to.
 */
package com.alibaba.android.ark;

public final class AIMSession {

    private final AIMAuthTokenCallback authTokenCallback;

    public AIMSession(AIMAuthTokenCallback authTokenCallback) {
        this.authTokenCallback = authTokenCallback;
    }

    public void login(String uid, final Listener listener) {
        authTokenCallback.OnCallback(new AIMUserId(uid), new AIMAuthTokenGotCallback() {
            @Override
            public void OnSuccess(AIMAuthToken token) {
                if (token != null) {
                    listener.OnSuccess();
                } else {
                    listener.OnFailure(new AIMError(-1, "no token"));
                }
            }

            @Override
            public void OnFailure(int code, String reason) {
                listener.OnFailure(new AIMError(code, reason));
            }
        });
    }

    public void logout(Listener listener) {
        listener.OnSuccess();
    }

    /** The end of a login or logout. */
    public interface Listener {

        void OnSuccess();

        void OnFailure(AIMError error);
    }
}
