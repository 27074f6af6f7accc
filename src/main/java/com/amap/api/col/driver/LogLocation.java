package com.amap.api.col.driver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where in the SDK an entry was logged, with any extra text about it. The flag marks entries
 * logged in a public call of the host, such as setting the order, apart from the SDK's own work.
 */
public final class LogLocation extends LogData {
    final boolean hostCall;
    final String className;
    final String methodName;
    private String extra;

    public LogLocation(boolean hostCall, String className, String methodName) {
        super("location");
        this.hostCall = hostCall;
        this.className = className;
        this.methodName = methodName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    JSONObject buildData() throws JSONException {
        // The host-call flag goes out as "api"; a null extra leaves out the "extra" key.
        return super.buildData().put("class", className).put("method", methodName).put("api", hostCall)
                .put("extra", extra);
    }
}
