package com.amap.api.col.driver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record with a tag and a text: a request to the track service (the tag is its path, the text
 * its timing), or, made by create and createError, a log entry of an order that goes into the
 * local log store.
 */
public final class LogRecord extends LogData {
    final String tag;
    final boolean error;
    String content;

    public LogRecord(String tag) {
        this(tag, false, null);
    }

    private LogRecord(String tag, boolean error, String content) {
        // The kind given to LogData is "error" only for createError entries; the public
        // constructor and create both make "record".
        super(error ? "error" : "record");
        this.tag = tag;
        this.error = error;
        this.content = content;
    }

    static LogRecord create(String orderId, String content) {
        return new LogRecord(orderId, false, content);
    }

    static LogRecord createError(String orderId, String content) {
        return new LogRecord(orderId, true, content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    JSONObject buildData() throws JSONException {
        // Content is null until setContent when the public constructor is used, and a null value
        // leaves the "content" key out of the data.
        return super.buildData().put("tag", tag).put("content", content);
    }
}
