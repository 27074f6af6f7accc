/*
 * Stand-in for the map SDK's Marker: a point overlay with an icon and a title.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker extends BasePointOverlay {

    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private String title;

    /** Made by AMap only. */
    public Marker(AMap map, MarkerOptions options) {
        super(map, options.position, options.zIndex);
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        title = options.title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void destroy() {
        remove();
    }
}
