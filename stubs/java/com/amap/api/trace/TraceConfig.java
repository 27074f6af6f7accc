/*
 * Stand-in for the trace SDK's TraceConfig (the public face of the location-trace SDK whose
 * inside, LocationTraceManager and TraceUploader, is in this repository): the collection
 * interval and the SDK's debug switch and log tag.
 */
package com.amap.api.trace;

public class TraceConfig {

    public static boolean DEBUG = false;
    public static String LOG_TAG = "AMapTrace";

    private final long traceInterval;

    /** Milliseconds between collected fixes. */
    public TraceConfig(long traceInterval) {
        this.traceInterval = traceInterval;
    }

    public long getTraceInterval() {
        return traceInterval;
    }
}
