package com.amap.api.col.driver;

/**
 * Told each time the server confirms the subscription again, after a reconnect.
 */
public interface OnReconnectListener {
    /**
     * The first confirmation goes to OnConnectListener; only later ones come here.
     */
    void onReconnected(PushClient client);
}
