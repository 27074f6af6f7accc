/*
 * Stand-in for the map SDK's MarkerOptions: what a new marker starts with.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    float zIndex;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Drawing only: nothing is drawn, so it is not kept. */
    public MarkerOptions snippet(String snippet) {
        return this;
    }

    /** Drawing only: nothing is drawn, so it is not kept. */
    public MarkerOptions setFlat(boolean flat) {
        return this;
    }

    /** Drawing only (the icon shown for each angle): nothing is drawn, so it is not kept. */
    public MarkerOptions rotatingIcons(ArrayList<BitmapDescriptor> icons, float angleOffset) {
        return this;
    }
}
