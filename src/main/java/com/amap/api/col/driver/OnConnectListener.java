package com.amap.api.col.driver;

/**
 * Told when the server first confirms the push client's subscription.
 */
public interface OnConnectListener {
    /**
     * The client is passed in, so one listener can serve several clients.
     */
    void onConnected(PushClient client);
}
