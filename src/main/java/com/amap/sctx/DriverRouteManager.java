package com.amap.sctx;

import android.content.Context;

import com.amap.api.col.driver.DriverController;
import com.amap.api.col.driver.GuidePoint;
import com.amap.api.col.driver.RouteConfig;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.sctx.trace.SCTXTraceLocation;

import java.util.List;

/**
 * The driver side of a shared route, as a driver app uses it: one per order session, on a map or
 * a navigation view. Each call goes to its DriverController, which does the work.
 */
public class DriverRouteManager {

    /** What the driver side tells the app; called on the SDK's threads. */
    public interface DriverRouteCallback {
        /** A code of SCTXConfig with its text: upload results (0 or 10000 is success) and errors. */
        void onError(int code, String message);

        /**
         * The ids of the routes just calculated, one for each route.
         */
        void onCalculateRouteSuccess(int[] routeIds);

        void onCalculateRouteFailure();

        /** True to wait until the app selects one of the routes (selectRoute). */
        boolean onSelectRoute(List<NaviPathInfo> routes);

        /** The remaining metres and seconds of the route; the first two are 0. */
        void onRouteStatusChange(float reserved, long reservedTime, int remainingDistance, int remainingTime);

        void onArrivePickUpPosition();

        void onArriveDestination();

        void onArriveWayPoint(GuidePoint wayPoint);
    }

    /** The route the passenger chose; type 1 for a route the server gives with the order. */
    public interface OnSelectRouteListener {
        /**
         * The route id is the passenger's choice. Any type other than 1 is a route that did not
         * come with the order.
         */
        void onSelectRouteId(String routeId, int type);
    }

    /** Options of the navigation page that startNaviPage opens. */
    public static class NaviParams {
        /**
         * Defaults: calculate, show traffic, use the built-in voice, ask before leaving
         * navigation, and draw the backup overlay. The strategy view is off.
         */
        private boolean needCalculateRoute = true;
        private boolean trafficEnable = true;
        private boolean useInnerVoice = true;
        /**
         * While this is false, showRouteStrategyPreferenceView has no say and the route config
         * decides.
         */
        private boolean changedShowRouteStrategyPreferenceViewStatus = false;
        private boolean showRouteStrategyPreferenceView = false;
        private boolean showExitNaviDialog = true;
        private boolean drawBackUpOverlay = true;

        public boolean isNeedCalculateRoute() {
            return needCalculateRoute;
        }

        public boolean isTrafficEnable() {
            return trafficEnable;
        }

        public boolean isUseInnerVoice() {
            return useInnerVoice;
        }

        /** Whether isShowRouteStrategyPreferenceView overrides the route config's choice. */
        public boolean isChangedShowRouteStrategyPreferenceViewStatus() {
            return changedShowRouteStrategyPreferenceViewStatus;
        }

        public boolean isShowRouteStrategyPreferenceView() {
            return showRouteStrategyPreferenceView;
        }

        public boolean isShowExitNaviDialog() {
            return showExitNaviDialog;
        }

        public boolean isDrawBackUpOverlay() {
            return drawBackUpOverlay;
        }
    }

    /**
     * The only state this class holds. Every method hands its arguments to the controller
     * unchanged and returns its answer.
     */
    private final DriverController controller;

    /**
     * Drives a plain map. The other constructor drives a navigation view; setMap and setNaviView
     * can swap these later.
     */
    public DriverRouteManager(Context context, AMap map, RouteOverlayOptions options) {
        controller = new DriverController(context, map, options);
    }

    public DriverRouteManager(Context context, SCTXNaviView naviView, RouteOverlayOptions options) {
        controller = new DriverController(context, naviView, options);
    }

    /**
     * The order setters differ only in how places are given: none, POIs, or coordinates with or
     * without way points. The controller's AMapException passes through.
     */
    public void setOrderProperty(OrderProperty orderProperty) throws AMapException {
        controller.setOrderProperty(orderProperty);
    }

    public void setOrderPoiProperty(OrderProperty orderProperty, Poi startPoi, Poi endPoi, List<Poi> wayPoints)
            throws AMapException {
        controller.setOrderPoiProperty(orderProperty, startPoi, endPoi, wayPoints);
    }

    public void setOrderLatLngWithWayPoints(OrderProperty orderProperty, LatLng startPoint, LatLng endPoint,
            List<LatLng> wayPoints) throws AMapException {
        controller.setOrderLatLngWithWayPoints(orderProperty, startPoint, endPoint, wayPoints);
    }

    public void setOrderLatLng(OrderProperty orderProperty, LatLng startPoint, LatLng endPoint) throws AMapException {
        controller.setOrderLatLng(orderProperty, startPoint, endPoint);
    }

    /** Null for the default config. */
    public void setRouteConfig(RouteConfig routeConfig) {
        controller.setRouteConfig(routeConfig);
    }

    public void setMap(AMap map) {
        controller.setMap(map);
    }

    public void setNaviView(SCTXNaviView naviView) {
        controller.setNaviView(naviView);
    }

    /** 1 to the pickup, 2 waiting there, 3 in trip, 4 ended. */
    public void setOrderState(int orderState) {
        controller.setOrderState(orderState);
    }

    public void setRelayOrderInfo(SCTXRelayOrderInfo relayOrderInfo) throws AMapException {
        controller.setRelayOrderInfo(relayOrderInfo);
    }

    public void setWayPoints(List<WayPointInfo> wayPoints) {
        controller.setWayPoints(wayPoints);
    }

    public void removeWayPoint(LatLng wayPoint) {
        controller.removeWayPoint(wayPoint);
    }

    public List<LatLng> getWayPointPositions() {
        return controller.getWayPointPositions();
    }

    public void changeUserStatus(String userId, int state) {
        controller.changeUserStatus(userId, state);
    }

    public void reCalculateRoute() {
        controller.reCalculateRoute();
    }

    /**
     * Used after onSelectRoute has returned true. The result is whatever the controller reports
     * for this id.
     */
    public boolean selectRoute(String routeId) {
        return controller.selectRoute(routeId);
    }

    public void setRouteStrategy(int strategy) {
        controller.setRouteStrategy(strategy);
    }

    public boolean isRouteConfigEnabled() {
        return controller.isRouteConfigEnabled();
    }

    public void setRouteCallback(DriverRouteCallback routeCallback) {
        controller.setRouteCallback(routeCallback);
    }

    public void setSelectRouteListener(OnSelectRouteListener selectRouteListener) {
        controller.setSelectRouteListener(selectRouteListener);
    }

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        controller.setInfoWindowAdapter(adapter);
    }

    public Marker getStartMarker() {
        return controller.getStartMarker();
    }

    public Marker getEndMarker() {
        return controller.getEndMarker();
    }

    public BasePointOverlay getActiveOverlay() {
        return controller.getActiveOverlay();
    }

    public void zoomToRouteSpan() {
        controller.zoomToRouteSpan();
    }

    public long getStartTimeMillis() {
        return controller.getStartTimeMillis();
    }

    /**
     * Compare getStartTimeMillis; the time is kept and read back by the controller.
     */
    public void setStartTime(long time) {
        controller.setStartTime(time);
    }

    /** @deprecated positions come from navigation and the device. */
    @Deprecated
    public void setDriverPosition(LatLng position) {
        controller.setDriverPosition(position);
    }

    public void startNaviPage(Context context, INaviInfoCallback callback, NaviParams naviParams) {
        controller.startNaviPage(context, callback, naviParams);
    }

    public void setOnlineCarHailingXml(String xml) {
        controller.setOnlineCarHailingXml(xml);
    }

    public void setHistoryPoints(List<SCTXTraceLocation> historyPoints) {
        controller.setHistoryPoints(historyPoints);
    }

    public void updateOnlineStatus(int status) {
        controller.updateOnlineStatus(status);
    }

    public void switchToSctxMode() {
        controller.switchToSctxMode();
    }

    public void switchToNaviMode() {
        controller.switchToNaviMode();
    }

    public boolean canChangeToNaviMode() {
        return controller.canChangeToNaviMode();
    }

    /**
     * The trace driven in trip up to the current route's start, with passed-trace drawing on and
     * the order's service id set; a network call, so not on the main thread.
     */
    public List<LatLng> getHistoryPoints() {
        return controller.getHistoryPoints();
    }

    /** A free alert to the passenger side. */
    public void sendDriverMessage(String data) {
        controller.sendDriverMessage(data);
    }

    public void destroy() {
        // Ends the controller's session. This manager keeps nothing else to release.
        controller.destroy();
    }
}
