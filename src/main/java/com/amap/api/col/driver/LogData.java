package com.amap.api.col.driver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload of a log entry. SdkLog fills in the message and the logging thread when it writes
 * the entry; each kind adds what it knows under its type name.
 */
public abstract class LogData {
    final String type;
    String message;
    long threadId;

    LogData(String type) {
        this.type = type;
    }

    JSONObject buildData() throws JSONException {
        // org.json drops a key whose value is null, so an entry with no message has no "message"
        // key. The thread is 0 until it is set.
        return new JSONObject().put("message", message).put("thread", threadId);
    }
}
