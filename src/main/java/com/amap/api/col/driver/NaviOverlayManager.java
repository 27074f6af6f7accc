package com.amap.api.col.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the navigation of NaviViewImpl on its map: the engine's main path as the route line, its
 * start, end, way point and traffic light markers, and the car where the engine places it. While
 * the view is locked the camera follows the car, car up or north up, with automatic zoom closer
 * as the next turn nears; in overview it fits the route. The engine's junction and lane events go
 * to the view.
 */
final class NaviOverlayManager implements MyNaviListener {
    /** Traffic lights show from this zoom in, where they do not crowd the route. */
    private static final float LIGHTS_ZOOM = 16;

    private final AMap map;
    private final NaviViewImpl naviView;
    private final AMapNavi navi;
    /**
     * Every marker of the route, the lights included; removeRoute takes them off the map through
     * this list.
     */
    private final List<Marker> routeMarkers = new ArrayList<Marker>();
    /**
     * A subset of routeMarkers, kept for zoom changes; it is only cleared, never removed from, on
     * its own.
     */
    private final List<Marker> lightMarkers = new ArrayList<Marker>();
    private Polyline routeLine;
    private Marker carMarker;
    /**
     * Null until the first location or the first drawn path; the camera cannot follow before that.
     */
    private LatLng carPosition;
    private float carBearing;
    private boolean mapLoaded;
    private boolean lockMode = true;
    private boolean northUp;
    private boolean carVisible = true;
    private boolean lightsVisible = true;
    private boolean startVisible = true;
    private boolean endVisible = true;
    private boolean wayPointsVisible = true;
    /**
     * Pixels kept clear at the view's edges in overview; it applies from the next showOverview.
     */
    private Rect padding = new Rect();

    /**
     * Registers with the engine at once; destroy removes the listener.
     */
    NaviOverlayManager(Context context, MapView mapView, NaviViewImpl naviView) {
        this.map = mapView.getMap();
        this.naviView = naviView;
        navi = AMapNavi.getInstance(context);
        navi.addAMapNaviListener(this);
    }

    /**
     * The listener goes first, so no engine event draws the route again while it is taken down.
     */
    void destroy() {
        navi.removeAMapNaviListener(this);
        removeRoute();
        if (carMarker != null) {
            carMarker.remove();
        }
    }

    /**
     * Once the map has loaded, the camera goes straight to the car if it is locked.
     */
    void setMapLoaded(boolean loaded) {
        mapLoaded = loaded;
        followCar();
    }

    /** The bitmaps of the view's options go on the markers. */
    void applyViewOptions() {
        // The options are read on every refresh, so drawing again is enough to apply them.
        refreshOverlays();
    }

    /** Draws the engine's main path again, and the car at its place or the path's start. */
    void refreshOverlays() {
        // Each refresh starts from an empty map, so markers never pile up.
        removeRoute();
        AMapNaviViewOptions options = naviView.getViewOptions();
        AMapNaviPath path = navi.getNaviPath();
        // A missing or empty path leaves only the car, if its place is known.
        if (path != null && !path.getCoordList().isEmpty()) {
            List<LatLng> points = latLngs(path.getCoordList());
            PolylineOptions line = new PolylineOptions().addAll(points);
            if (options.getRouteOverlayOptions() != null) {
                line.setCustomTexture(BitmapDescriptorFactory.fromBitmap(
                        options.getRouteOverlayOptions().getUnknownTraffic()));
            }
            routeLine = map.addPolyline(line);
            // Start and end are the first and last points of the path's coordinates.
            addRouteMarker(points.get(0), options.getStartPointBitmap(), "起点", startVisible);
            addRouteMarker(points.get(points.size() - 1), options.getEndMarker(), "终点", endVisible);
            for (LatLng wayPoint : latLngs(path.getWayPoint())) {
                addRouteMarker(wayPoint, null, "途经点", wayPointsVisible);
            }
            for (LatLng light : latLngs(path.getLightList())) {
                // Visibility follows the zoom at drawing time; onZoomChanged keeps it right after
                // that.
                lightMarkers.add(addRouteMarker(light, null, "红绿灯",
                        lightsVisible && map.getCameraPosition().zoom >= LIGHTS_ZOOM));
            }
            // With no location yet, the car sits at the path's start; a known place is kept.
            if (carPosition == null) {
                carPosition = points.get(0);
            }
        }
        if (carPosition != null) {
            // The car's marker is made once and reused. It is anchored at its centre so it turns
            // about its place, and is raised above the other markers.
            if (carMarker == null) {
                carMarker = map.addMarker(new MarkerOptions().position(carPosition).anchor(0.5f, 0.5f).zIndex(10));
            }
            // The icon and visibility are set on each refresh, so new options and
            // setCarOverlayVisible take effect.
            carMarker.setIcon(BitmapDescriptorFactory.fromBitmap(options.getCarBitmap()));
            carMarker.setVisible(carVisible);
            placeCar();
        }
    }

    private Marker addRouteMarker(LatLng point, Bitmap icon, String title, boolean visible) {
        Marker marker = map.addMarker(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromBitmap(icon)).title(title));
        marker.setVisible(visible);
        routeMarkers.add(marker);
        return marker;
    }

    private void removeRoute() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        for (Marker marker : routeMarkers) {
            marker.remove();
        }
        routeMarkers.clear();
        lightMarkers.clear();
    }

    private static List<LatLng> latLngs(List<NaviLatLng> naviPoints) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (NaviLatLng point : naviPoints) {
            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return points;
    }

    /** The car's marker at its place, pointing its way on the map. */
    private void placeCar() {
        if (carMarker != null) {
            carMarker.setPosition(carPosition);
            // The engine's bearing runs clockwise from north, and the marker's angle the other
            // way: a bearing of 90 gives 270.
            carMarker.setRotateAngle(360 - carBearing);
        }
    }

    /** While locked, the camera on the car at the lock zoom, the car's way up unless north is. */
    private void followCar() {
        // The camera keeps its tilt; it moves only with the map loaded, the view locked and a car
        // place known.
        if (mapLoaded && lockMode && carPosition != null) {
            CameraPosition camera = map.getCameraPosition();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(carPosition,
                    naviView.getLockZoom(), camera.tilt, northUp ? 0 : carBearing)));
        }
    }

    void switchToNorthUp() {
        northUp = true;
        followCar();
    }

    void switchToCarUp() {
        northUp = false;
        followCar();
    }

    void setLockMode(boolean locked) {
        lockMode = locked;
        followCar();
    }

    /** The car's place on the view changed. */
    void updateLockCenter() {
        followCar();
    }

    void onZoomChanged(float zoom) {
        for (Marker light : lightMarkers) {
            // Only the lights depend on zoom; the switch must still be on for them to show.
            light.setVisible(lightsVisible && zoom >= LIGHTS_ZOOM);
        }
    }

    void refreshAfterCameraChange() {
        // Puts the car back on its place without moving the camera.
        placeCar();
    }

    /** The route and the car inside the view, clear of the padding, north up. */
    void showOverview() {
        // The car is always in the bounds, so with no route the camera fits the car alone.
        LatLngBounds.Builder bounds = LatLngBounds.builder().include(carPosition);
        if (routeLine != null) {
            for (LatLng point : routeLine.getPoints()) {
                bounds.include(point);
            }
        }
        if (bounds.build() != null) {
            // The factory takes left, right, top, bottom: not the Rect's order of left, top,
            // right, bottom.
            map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), padding.left, padding.right,
                    padding.top, padding.bottom));
        }
    }

    void setMapViewPadding(Rect padding) {
        this.padding = padding;
    }

    /** A tap on a route marker shows its name. */
    void onMarkerClick(Marker marker) {
        // Only route markers answer; a tap on the car shows nothing.
        if (routeMarkers.contains(marker)) {
            marker.showInfoWindow();
        }
    }

    /** The route line is the only line drawn: a tap on it changes nothing. */
    void onPolylineClick(Polyline polyline) {
    }

    void setCarOverlayVisible(boolean visible) {
        carVisible = visible;
        // Markers are made with their visibility, so a switch change draws everything again.
        refreshOverlays();
    }

    void setTrafficLightsVisible(boolean visible) {
        lightsVisible = visible;
        refreshOverlays();
    }

    /** No turn arrows are drawn on the route line. */
    void showArrowOnRoute(boolean visible) {
    }

    void setRouteMarkerVisible(boolean start, boolean end, boolean wayPoints) {
        startVisible = start;
        endVisible = end;
        wayPointsVisible = wayPoints;
        refreshOverlays();
    }

    /** The route's texture and the markers are the same by day and night. */
    void setNightMode(boolean night) {
    }

    @Override
    public void onUpdateNaviPath() {
        refreshOverlays();
    }

    /** With automatic zoom the car is followed at 16, then 17 from a kilometre before a turn, 18 from 200 m. */
    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        // For example, 650 m to the turn gives zoom 17, 150 m gives 18, and exactly 1000 m still
        // gives 16.
        if (naviView.getViewOptions().isAutoChangeZoom()) {
            int toTurn = info.getCurStepRetainDistance();
            naviView.setLockZoom(toTurn < 200 ? 18 : toTurn < 1000 ? 17 : 16);
            followCar();
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // Every location moves the car, and the camera too while locked.
        carPosition = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
        carBearing = location.getBearing();
        placeCar();
        followCar();
    }

    @Override
    public void showCross(AMapNaviCross cross) {
        naviView.showCross(cross);
    }

    @Override
    public void hideCross() {
        naviView.hideCross();
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
        naviView.showModelCross(cross);
    }

    @Override
    public void hideModeCross() {
        naviView.hideModelCross();
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
        naviView.showLaneInfo(laneInfo);
    }

    @Override
    public void hideLaneInfo() {
        naviView.hideLaneInfo();
    }
}
