package com.amap.api.col.driver;

/**
 * Told once when a connected push client loses its connection.
 */
public interface OnDisconnectListener {
    /**
     * No client is passed, so the listener must know which client it was set on.
     */
    void onDisconnected();
}
