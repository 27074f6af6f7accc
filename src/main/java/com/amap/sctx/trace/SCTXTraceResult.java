package com.amap.sctx.trace;

import java.util.List;

/**
 * The answer of a history track query: how many tracks matched, and the tracks.
 */
public class SCTXTraceResult {
    /**
     * Public fields filled by the query. tracks is null until it is set.
     */
    public int counts;
    public List<SCTXTrace> tracks;
}
