package com.amap.api.col.driver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entry about a navigation callback: the callback's name, and what it was given.
 */
public final class NaviCallbackLog extends LogData {
    final String method;
    String extra;

    public NaviCallbackLog(String method) {
        // The kind "callback" sets these entries apart from records and errors.
        super("callback");
        this.method = method;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    JSONObject buildData() throws JSONException {
        // Extra is null until setExtra, and a null value leaves the "extra" key out.
        return super.buildData().put("method", method).put("extra", extra);
    }
}
