package com.amap.api.col.driver;

/**
 * One road link of a route: its span of the route's points, its traffic level or road type, and
 * its length in metres.
 */
public final class LinkInfo {
    public final int startIndex;
    public final int endIndex;
    public final int status;
    public final float length;

    /**
     * The values are kept as given, without checks.
     */
    public LinkInfo(int startIndex, int endIndex, int status, float length) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.status = status;
        this.length = length;
    }
}
