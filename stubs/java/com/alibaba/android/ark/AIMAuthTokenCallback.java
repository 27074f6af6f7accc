/*
 * Stand-in for the IM SDK (an outside IM service, not rebuilt): the app's source of tokens, which
 * the SDK asks for a user's token when it logs that user in.
 */
package com.alibaba.android.ark;

public abstract class AIMAuthTokenCallback {

    public abstract void OnCallback(AIMUserId uid, AIMAuthTokenGotCallback callback);
}
