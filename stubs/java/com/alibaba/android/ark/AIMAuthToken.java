/*
 * Stand-in for the IM SDK (an outside IM service, not rebuilt): the token pair that lets a user
 * log in.
 */
package com.alibaba.android.ark;

public final class AIMAuthToken {

    public final String accessToken;
    public final String refreshToken;

    public AIMAuthToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
