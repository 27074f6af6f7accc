/*
 * Stand-in for the map SDK's BasePointOverlay, the base of markers and 3D models: it keeps where
 * the overlay stands, how it is turned and whether it shows, and gives them back.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

public class BasePointOverlay {

    private final AMap map;
    private LatLng position;
    private float rotateAngle;
    private boolean visible = true;
    private float zIndex;
    private Object object;
    private boolean removed;
    private Animation animation;

    /** Made by AMap only. */
    public BasePointOverlay(AMap map, LatLng position, float zIndex) {
        this.map = map;
        this.position = position;
        this.zIndex = zIndex;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Places the overlay at a point in the engine's world coordinates. */
    public void setGeoPoint(IPoint point) {
        double[] latLng = MapProjection.geo2LatLng(point.x, point.y);
        position = new LatLng(latLng[0], latLng[1]);
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn, so a move takes the overlay to its end point at once. */
    public void startAnimation() {
        if (animation instanceof TranslateAnimation) {
            setPosition(((TranslateAnimation) animation).getTarget());
        }
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        removed = true;
        map.removeOverlay(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
