package com.amap.api.col.driver;

/**
 * The map's margins in pixels that a zoom to the route keeps clear.
 */
public final class RouteMargin {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    /**
     * The arguments run left, right, top, bottom, which is not the left, top, right, bottom order
     * of Android's setPadding.
     */
    public RouteMargin(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
