/*
 * Stand-in for the map engine's renderer. Nothing is drawn, and the stand-in map moves its camera
 * at once, so no camera animation is ever running.
 */
package com.autonavi.base.ae.gmap;

public class GLMapEngine {

    public int getAnimateionsCount() {
        return 0;
    }
}
