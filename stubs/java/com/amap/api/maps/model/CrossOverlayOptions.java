/*
 * Stand-in for the map SDK's CrossOverlayOptions. Nothing is drawn, so the look is taken and
 * dropped.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

import com.autonavi.ae.gmap.gloverlay.AVectorCrossAttr;

public final class CrossOverlayOptions {

    public CrossOverlayOptions setAttribute(AVectorCrossAttr attribute) {
        return this;
    }

    public CrossOverlayOptions setRes(Bitmap arrow) {
        return this;
    }
}
