package com.amap.sctx;

import android.content.Context;

import com.amap.api.col.driver.PassengerRouteController;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * The passenger side of a shared route, as a passenger app uses it: one per order session, on a
 * map. Each call goes to its PassengerRouteController, which does the work; a
 * PassengerSelectRouteManager made with this one chooses routes on the same controller.
 */
public class PassengerRouteManager {

    /** What the passenger side tells the app; called on the SDK's threads. */
    public interface PassengerRouteCallback {
        /** A code of SCTXConfig with its text: a poll's result (0 is success), changes and modes. */
        void onError(int code, String detail);

        /**
         * The driver's latest position as the passenger side places it on the map.
         */
        void onDriverPositionChange(LatLng position);

        /** The order's state and the driver's remaining metres and seconds; the second and third are 0. */
        void onRouteStatusChange(int orderState, float reserved, long reservedTime, float remainingDistance,
                long remainingTime);
    }

    /** Gives the driver's position when the track service cannot (the driver offline or still). */
    public interface DriverPositionCallback {
        LatLng getDriverPosition();
    }

    /**
     * Package-private so that a PassengerSelectRouteManager made from this manager uses this same
     * controller. There is one controller per manager pair, made only here.
     */
    final PassengerRouteController controller;

    public PassengerRouteManager(Context context, AMap map, RouteOverlayOptions options) {
        controller = new PassengerRouteController(context, map, options);
    }

    /**
     * Start and end come with the order. setStartPosition and setEndPosition change them later.
     */
    public void setOrderProperty(OrderProperty orderProperty, LatLng startPoint, LatLng endPoint)
            throws AMapException {
        controller.setOrderProperty(orderProperty, startPoint, endPoint);
    }

    /** 1 the driver on the way, 2 waiting at the pickup, 3 in trip, 4 ended, 5 driver offline. */
    public void setOrderState(int orderState) {
        // Passed to the controller as given; this method does no range check.
        controller.setOrderState(orderState);
    }

    public int getOrderState() {
        return controller.getOrderState();
    }

    public void setMap(AMap map) {
        controller.setMap(map);
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        controller.setWayPoints(wayPoints);
    }

    public void setEndPosition(LatLng endPoint) {
        controller.setEndPosition(endPoint);
    }

    public void setStartPosition(LatLng startPoint) {
        controller.setStartPosition(startPoint);
    }

    public LatLng getStartPoint() {
        return controller.getStartPoint();
    }

    public LatLng getEndPoint() {
        return controller.getEndPoint();
    }

    public void setRouteCallback(PassengerRouteCallback callback) {
        controller.setRouteCallback(callback);
    }

    public void setDriverPositionCallback(DriverPositionCallback callback) {
        controller.setDriverPositionCallback(callback);
    }

    public long getLastDriverMoveTime() {
        return controller.getLastDriverMoveTime();
    }

    public Marker getStartMarker() {
        return controller.getStartMarker();
    }

    public Marker getEndMarker() {
        return controller.getEndMarker();
    }

    public BasePointOverlay getInfoOverlay() {
        return controller.getInfoOverlay();
    }

    public void zoomToSpan() {
        controller.zoomToSpan();
    }

    public void setZoomLevel(int level) {
        controller.setZoomLevel(level);
    }

    public void setLocalWalkEnabled(boolean enabled) {
        controller.setLocalWalkEnabled(enabled);
    }

    /** Milliseconds between polls of the driver's route, at least 3000. */
    public void setRefreshInterval(int interval) {
        controller.setRefreshInterval(interval);
    }

    public void setOverlayPadding(int left, int top, int right, int bottom) {
        controller.setOverlayPadding(left, top, right, bottom);
    }

    public void setCameraMode(int cameraMode) {
        controller.setCameraMode(cameraMode);
    }

    public void setOverlayMode(int overlayMode) {
        controller.setOverlayMode(overlayMode);
    }

    public void setAutoZoomToSpanEnable(boolean autoZoom) {
        controller.setAutoZoomToSpanEnable(autoZoom);
    }

    public void setForceZoomOnUpdate(boolean forceZoom) {
        controller.setForceZoomOnUpdate(forceZoom);
    }

    public void setUserLocationUploadEnable(boolean upload) {
        controller.setUserLocationUploadEnable(upload);
    }

    public void drawPassedTrace(boolean draw) {
        controller.drawPassedTrace(draw);
    }

    /** The trip's start time for the passed trace, instead of the one kept for the order. */
    public void setTimeOverride(long timeStamp) {
        // Affects only where the passed trace begins; the kept start time itself is not changed.
        controller.setTimeOverride(timeStamp);
    }

    /** Failed polls in a row before a locally searched route is shown; 0 never. */
    public void setRetryCountLimit(int count) {
        // Counts failed polls in a row, so a single success starts the count again.
        controller.setRetryCountLimit(count);
    }

    public void setDriverStaticTimeout(int seconds) {
        controller.setDriverStaticTimeout(seconds);
    }

    public void setRouteDownDelay(int seconds) {
        controller.setRouteDownDelay(seconds);
    }

    public void destroy() {
        // Also ends the route choice of any PassengerSelectRouteManager made from this manager,
        // since they share the controller.
        controller.destroy();
    }
}
