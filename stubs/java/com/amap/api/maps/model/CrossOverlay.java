/*
 * Stand-in for the map SDK's CrossOverlay (the enlarged picture of a crossing). Nothing is drawn:
 * it keeps whether it shows; its look is taken and dropped.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.autonavi.ae.gmap.gloverlay.AVectorCrossAttr;

public final class CrossOverlay {

    private final AMap map;
    private boolean visible = true;

    /** Made by AMap only. */
    public CrossOverlay(AMap map) {
        this.map = map;
    }

    public void setAttribute(AVectorCrossAttr attribute) {
    }

    /** 0 when the crossing's picture data is taken, -1 when there is none. */
    public int setData(byte[] data) {
        return data == null || data.length == 0 ? -1 : 0;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
