package com.amap.api.col.driver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entry about a push message as it arrived.
 */
public final class PushMessageLog extends LogData {
    final String pushMessage;

    /**
     * The message is stored as given.
     */
    public PushMessageLog(String pushMessage) {
        super("push");
        this.pushMessage = pushMessage;
    }

    @Override
    JSONObject buildData() throws JSONException {
        // The message is added under "push" next to the fields the base entry already holds.
        return super.buildData().put("push", pushMessage);
    }
}
