package com.amap.api.col.driver;

/**
 * The traffic on a span of a route's points, [startIndex, endIndex), as a level: 0 unknown, 1
 * smooth, 2 slow, 3 jammed, 4 badly jammed.
 */
public final class TrafficStatus {
    public final int startIndex;
    /**
     * Exclusive: the span covers endIndex - startIndex points, so [3, 7) holds 4.
     */
    public final int endIndex;
    public final int status;

    public TrafficStatus(int startIndex, int endIndex, int status) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.status = status;
    }

    /** Two spans are the same when they cover the same points at the same level. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TrafficStatus)) {
            return false;
        }
        TrafficStatus span = (TrafficStatus) other;
        return startIndex == span.startIndex && endIndex == span.endIndex && status == span.status;
    }

    @Override
    public int hashCode() {
        // Equal spans give equal hashes, as equals requires; for example, (2, 5, 1) gives (2 * 31
        // + 5) * 31 + 1 = 2078.
        return (startIndex * 31 + endIndex) * 31 + status;
    }
}
