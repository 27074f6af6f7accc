/*
 * Stand-in for the IM SDK (an outside IM service, not rebuilt): how the app answers the SDK's
 * request for a user's token.
 */
package com.alibaba.android.ark;

public interface AIMAuthTokenGotCallback {

    void OnSuccess(AIMAuthToken token);

    void OnFailure(int code, String reason);
}
