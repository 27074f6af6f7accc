/*
 * Stand-in for the map engine's inside of a map, which the map SDK hands to its own helpers (such
 * as the compass rotator): it moves the camera and gives the engine that animates it.
 */
package com.autonavi.base.amap.api.mapcore;

import com.amap.api.maps.CameraUpdate;
import com.autonavi.base.ae.gmap.GLMapEngine;

public interface IAMapDelegate {

    void moveCamera(CameraUpdate update);

    GLMapEngine getGLMapEngine();
}
