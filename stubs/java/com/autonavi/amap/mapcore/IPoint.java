/*
 * Stand-in for the map engine's IPoint: a point in the engine's whole-number world coordinates
 * (see MapProjection).
 */
package com.autonavi.amap.mapcore;

public class IPoint {

    public int x;
    public int y;

    public IPoint() {
    }

    public IPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
