/*
 * Holds one log event's order context and payload, and turns it into the JSON object that SdkLog
 * stores and batches for upload. SdkLog fills in the timestamps, role and level before it calls
 * toJson.
 */
package com.amap.api.col.driver;

import android.text.TextUtils;

import org.json.JSONObject;

public final class LogEntry {
    protected long deviceTimestamp;
    protected long serverTimestamp;
    protected boolean isDriver;
    protected String orderId;
    protected int orderStatus;
    protected LogData data;
    protected int level;

    public static LogEntry create(final OrderInfo orderInfo, LogData data) {
        return new LogEntry(orderInfo, data);
    }

    private LogEntry(final OrderInfo orderInfo, LogData data) {
        // A null order leaves orderId unset, so toJson omits both order fields.
        if (orderInfo != null) {
            this.orderId = orderInfo.orderId;
            this.orderStatus = orderInfo.orderStatus;
        }
        this.data = data;
    }

    public final JSONObject toJson() {
        if (data == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("devicets", deviceTimestamp);
            json.put("serverts", serverTimestamp);
            json.put("type", data.type);
            // Negative or too-large levels fall back to index 0 ("D"), and the field itself is
            // overwritten with that index.
            if (level <= 0 || level >= SdkLog.levelNames.length) {
                level = 0;
            }
            json.put("level", SdkLog.levelNames[level]);
            json.put("role", (isDriver ? 1 : 0));
            if (!TextUtils.isEmpty(orderId)) {
                json.put("orderid", orderId);
                json.put("orderstatus", orderStatus);
            }
            json.put("data", data.buildData());
        } catch (Throwable e) {
            // do nothing
        }
        return json;
    }
}
