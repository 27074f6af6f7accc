/*
 * Plain holder that a history track query fills through setters, one per entry of
 * SCTXTraceResult.tracks. Nothing is derived from anything else, so pointCount and the size of
 * points are set separately and need not agree.
 */
package com.amap.sctx.trace;

import java.util.List;

/**
 * One track of an order on the track service: its id, length in metres, time and points.
 */
public class SCTXTrace {
    private int traceId;
    private double distance;
    /**
     * Stored as given and never recomputed from points.
     */
    private int pointCount;
    private String orderId;
    private long time;
    private List<SCTXTraceLocation> points;

    public void setTraceId(int traceId) {
        this.traceId = traceId;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<SCTXTraceLocation> getPoints() {
        return points;
    }

    public void setPoints(List<SCTXTraceLocation> points) {
        this.points = points;
    }
}
