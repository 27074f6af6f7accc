/*
 * Stand-in for the navigation SDK's marker of a host on its navigation view: where, its icon, its
 * height among the overlays and its title. The host changes them on the same options to move or
 * restyle its marker.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNaviMarkerOptions {

    private NaviLatLng position;
    private BitmapDescriptor bitmapDescriptor;
    private float zIndex;
    private String title;

    public NaviLatLng getPosition() {
        return position;
    }

    public void setPosition(NaviLatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    public void setBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }

    public float getzIndex() {
        return zIndex;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
