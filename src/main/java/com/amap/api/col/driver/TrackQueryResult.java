package com.amap.api.col.driver;

import com.amap.sctx.trace.SCTXTraceResult;

/**
 * The answer of a history track query; traceResult stays null when nothing matched.
 */
public final class TrackQueryResult extends ResultBase {
    /**
     * Callers must check for null before use.
     */
    public SCTXTraceResult traceResult;
}
