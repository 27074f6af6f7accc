package com.amap.sctx;

import com.amap.api.col.driver.PassengerRouteController;
import com.amap.api.col.driver.RouteSegmentData;
import com.amap.api.maps.AMap;

import java.util.List;

/**
 * The passenger's route choice, before and during the trip, for the order of a
 * PassengerRouteManager: its calls go to that manager's controller, which keeps the choice.
 */
public class PassengerSelectRouteManager {

    /** What the route choice tells the app; called on the SDK's threads. */
    public interface PassengerRouteSelectCallback {
        void onSelectRoute(List<NaviPathInfo> routes);

        void onFocusRoute(RouteSegmentData route);

        /** A code of SCTXConfig with its text, e.g. 3003 the choice sent to the driver. */
        void onError(int code, String detail);
    }

    /**
     * Not a controller of its own. It is the route manager's object, so the choice and its
     * overlays live there.
     */
    private final PassengerRouteController controller;

    /**
     * routeManager must not be null; reading its field would throw NullPointerException.
     */
    public PassengerSelectRouteManager(PassengerRouteManager routeManager) {
        controller = routeManager.controller;
    }

    /** The map the routes to choose from are drawn on; it may be the route manager's own. */
    public void changeSelectMap(AMap map) {
        // Only the map of the routes being chosen changes; the route manager's map is set through
        // setMap there.
        controller.changeSelectMap(map);
    }

    public void setSelectCallback(PassengerRouteSelectCallback callback) {
        controller.setSelectCallback(callback);
    }

    public void startPassengerSelectRoute() {
        controller.startPassengerSelectRoute();
    }

    /** At most once in 6 s; earlier calls are answered with 3011. */
    public void refreshSelectRoute() {
        controller.refreshSelectRoute();
    }

    public void setRouteFocus(String routeId) {
        controller.setRouteFocus(routeId);
    }

    public void selectRoute(String routeId) {
        controller.selectRoute(routeId);
    }

    public void stopPassengerSelectRoute() {
        controller.stopPassengerSelectRoute();
    }

    public void releaseRouteOverlay() {
        controller.releaseRouteOverlay();
    }

    /**
     * Takes left, top, right, bottom, in the same order as setOverlayPadding and unlike
     * RouteOverlayOptions.margin.
     */
    public void setSelectMargin(int left, int top, int right, int bottom) {
        controller.setSelectMargin(left, top, right, bottom);
    }

    public void setSelectDrawPassedTrace(boolean draw) {
        controller.setSelectDrawPassedTrace(draw);
    }

    public void refreshSelectOverlay() {
        controller.refreshSelectOverlay();
    }
}
