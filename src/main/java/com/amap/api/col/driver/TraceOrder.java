package com.amap.api.col.driver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order a traced vehicle serves, by id and status; a change of either is uploaded at once.
 */
public final class TraceOrder {
    private final String orderId;
    private final int status;

    public TraceOrder(String orderId, int status) {
        this.orderId = orderId;
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Both fields are final, so the copy is a new object holding the same id and status.
     */
    public TraceOrder copy() {
        return new TraceOrder(orderId, status);
    }

    /** The order's part of an uploaded order item. */
    public JSONObject toJson() throws JSONException {
        // Key case matters here: orderID with a capital ID; a null id leaves the key out, as
        // org.json's put removes a null value.
        return new JSONObject().put("orderID", orderId).put("status", status);
    }
}
