/*
 * Stand-in for the navigation SDK's options of its navigation view: what the view shows, its
 * lock camera and its bitmaps, kept as given. Options that only change how the engine draws are
 * taken and dropped, as the stand-in draws nothing of its own.
 */
package com.amap.api.navi;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.amap.api.navi.model.RouteOverlayOptions;

public class AMapNaviViewOptions {

    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private Bitmap carBitmap;
    private boolean autoLockCar;
    private boolean autoChangeZoom;
    private int tilt = 35;
    private boolean realCrossDisplayShow = true;
    private boolean modelCrossDisplayShow = true;
    private boolean autoNaviViewNightMode;
    private boolean naviNight;
    private RouteOverlayOptions routeOverlayOptions;

    public Bitmap getStartPointBitmap() {
        return startPointBitmap;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startPointBitmap = bitmap;
    }

    public Bitmap getEndMarker() {
        return endPointBitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public Bitmap getCarBitmap() {
        return carBitmap;
    }

    public void setCarBitmap(Bitmap bitmap) {
        carBitmap = bitmap;
    }

    /** Whether the view goes back to following the car a while after it was moved. */
    public boolean isAutoLockCar() {
        return autoLockCar;
    }

    public void setAutoLockCar(boolean autoLockCar) {
        this.autoLockCar = autoLockCar;
    }

    /** How long after it was moved the view follows the car again, in milliseconds. */
    public long getLockMapDelayed() {
        // Always 6000 in this stub, with no setter; the SDK's delay is set with setLockMapDelayed.
        return 6000;
    }

    /** The zoom of the map while it follows the car. */
    public int getZoom() {
        // Always 18 in this stub; the SDK's zoom is set with setZoom.
        return 18;
    }

    public boolean isAutoChangeZoom() {
        return autoChangeZoom;
    }

    public void setAutoChangeZoom(boolean autoChangeZoom) {
        this.autoChangeZoom = autoChangeZoom;
    }

    public int getTilt() {
        return tilt;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    /** Whether the view shows its panels and widgets at all. */
    public boolean isLayoutVisible() {
        // Always true in this stub; the SDK hides the panels when setLayoutVisible(false) is
        // given.
        return true;
    }

    public boolean isRealCrossDisplayShow() {
        return realCrossDisplayShow;
    }

    public void setRealCrossDisplayShow(boolean show) {
        realCrossDisplayShow = show;
    }

    public boolean isModelCrossDisplayShow() {
        return modelCrossDisplayShow;
    }

    public void setModeCrossDisplayShow(boolean show) {
        modelCrossDisplayShow = show;
    }

    /** Drawing only (junctions the engine draws itself): dropped. */
    public void setEyrieCrossDisplay(boolean show) {
    }

    /** Where a 3D junction shows in landscape; null for the view's own place. */
    public Rect getLandscapeCross() {
        return null;
    }

    public Rect getVerticalCross() {
        return null;
    }

    public boolean isTrafficBarEnabled() {
        return true;
    }

    public boolean isTrafficLayerEnabled() {
        return true;
    }

    public boolean isCompassEnabled() {
        return true;
    }

    public boolean isLaneInfoShow() {
        return true;
    }

    /** Whether day and night follow the time of day. */
    public boolean isAutoNaviViewNightMode() {
        return autoNaviViewNightMode;
    }

    public void setAutoNaviViewNightMode(boolean auto) {
        autoNaviViewNightMode = auto;
    }

    public boolean isNaviNight() {
        return naviNight;
    }

    public void setNaviNight(boolean night) {
        naviNight = night;
    }

    public RouteOverlayOptions getRouteOverlayOptions() {
        return routeOverlayOptions;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        routeOverlayOptions = options;
    }

    /** Drawing only (traffic colours on the route line): dropped. */
    public void setTrafficLine(boolean show) {
    }

    /** Drawing only (a line from the car to the end): dropped. */
    public void setLeaderLineEnabled(int color) {
    }

    /** Drawing only (the driven part greyed): dropped. */
    public void setAfterRouteAutoGray(boolean gray) {
    }

    /** Drawing only (the other routes): dropped. */
    public void setDrawBackUpOverlay(boolean draw) {
    }
}
