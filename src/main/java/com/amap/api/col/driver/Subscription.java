package com.amap.api.col.driver;

/**
 * What a push client holds for the app or one of its topics: the token the server gave it, and
 * who gets the messages that arrive for it.
 */
final class Subscription {
    private final String token;
    private final OnMessageListener callback;

    /**
     * Both fields are final, so a new token or listener needs a new Subscription.
     */
    Subscription(String token, OnMessageListener callback) {
        this.token = token;
        this.callback = callback;
    }

    String getToken() {
        return token;
    }

    OnMessageListener getCallback() {
        return callback;
    }
}
