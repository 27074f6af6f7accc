package com.amap.api.col.driver;

import org.json.JSONObject;

/**
 * Gets each push message of a subscription, as the server sent it.
 */
public interface OnMessageListener {
    /**
     * Called once per message, with the client it came through.
     */
    void onMessage(PushClient client, JSONObject message);
}
