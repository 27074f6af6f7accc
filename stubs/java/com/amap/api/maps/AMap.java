/*
 * Stand-in for the map SDK's AMap, the map a MapView shows. The map SDK is a renderer and is not
 * rebuilt here: this map draws nothing. It keeps the overlays added to it, its camera and its
 * listeners, and calls them as the SDK would: map loaded on the view's first layout, camera
 * change on every camera move, touch on every touch, and marker or polyline click on a tap that
 * falls on one (worked out with the camera's Mercator projection).
 */
package com.amap.api.maps;

import android.graphics.PointF;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.CrossOverlayOptions;
import com.amap.api.maps.model.GL3DModelOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** An adapter whose window is asked for again every getInfoWindowUpdateTime() milliseconds. */
    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    private final MapView view;
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMapTouchListener> touchListeners = new CopyOnWriteArrayList<>();
    private final List<OnPolylineClickListener> polylineClickListeners = new CopyOnWriteArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private boolean loaded;
    private boolean trafficEnabled;
    private int mapType = 1;
    private PointF pointToCenter;
    private PointF touchDown;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        overlays.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        overlays.add(polyline);
        return polyline;
    }

    /** The model is kept as a point overlay, as nothing is drawn. */
    public BasePointOverlay addGL3DModel(GL3DModelOptions options) {
        BasePointOverlay model = new BasePointOverlay(this, null, 0);
        overlays.add(model);
        return model;
    }

    public CrossOverlay addCrossOverlay(CrossOverlayOptions options) {
        CrossOverlay cross = new CrossOverlay(this);
        overlays.add(cross);
        return cross;
    }

    /** Called by an overlay's remove(); not part of the SDK's surface. */
    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        if (overlay == infoWindowMarker) {
            infoWindowMarker = null;
            view.post(() -> view.setInfoWindow(null));
        }
    }

    /** The markers on the map, shown or hidden: the stand-in's read-back, not the SDK's surface. */
    public List<Marker> getMarkers() {
        return overlaysOf(Marker.class);
    }

    /** The lines on the map, shown or hidden: the stand-in's read-back, not the SDK's surface. */
    public List<Polyline> getPolylines() {
        return overlaysOf(Polyline.class);
    }

    private <T> List<T> overlaysOf(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object overlay : overlays) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(this, camera);
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)), next.tilt,
                next.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** Nothing is drawn, so the camera reaches its end position at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The zoom and the centre that fit the box from southwest to northeast inside the view less
     * the margins (in pixels), north up.
     */
    public Pair<Float, LatLng> calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng southwest,
            LatLng northeast) {
        IPoint low = geo(southwest);
        IPoint high = geo(northeast);
        double unitsPerPixel = Math.max((high.x - low.x) / (double) Math.max(1, width() - left - right),
                (low.y - high.y) / (double) Math.max(1, height() - top - bottom));
        float zoom = MAX_ZOOM;
        if (unitsPerPixel > 0) {
            zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, 20 - Math.log(unitsPerPixel) / Math.log(2)));
        }
        double scale = Math.pow(2, 20 - zoom);
        double[] center = MapProjection.geo2LatLng((low.x + high.x) / 2.0 + (right - left) / 2.0 * scale,
                (low.y + high.y) / 2.0 + (bottom - top) / 2.0 * scale);
        return new Pair<>(zoom, new LatLng(center[0], center[1]));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Drawing only (road name labels): nothing is drawn. */
    public void setNaviLabelEnable(boolean enabled, int maxCount, int priority) {
    }

    /** Drawing only: nothing is drawn. */
    public void setRenderFps(int fps) {
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** 1 the normal map (the start), 3 navigation at night, 4 navigation by day; nothing is drawn. */
    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** The screen point that the camera's target is drawn at. */
    public void setPointToCenter(int x, int y) {
        pointToCenter = new PointF(x, y);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void addOnMapTouchListener(OnMapTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeOnMapTouchListener(OnMapTouchListener listener) {
        touchListeners.remove(listener);
    }

    public void addOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListeners.add(listener);
    }

    public void removeOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListeners.remove(listener);
    }

    /**
     * Called by an overlay's showInfoWindow(); not part of the SDK's surface. The adapter's view
     * is shown in the map view, and asked for again as often as an ImageInfoWindowAdapter wants.
     */
    public void showInfoWindow(BasePointOverlay overlay) {
        if (!(overlay instanceof Marker) || infoWindowAdapter == null) {
            return;
        }
        Marker marker = (Marker) overlay;
        infoWindowMarker = marker;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (infoWindowMarker != marker || infoWindowAdapter == null) {
                    return;
                }
                View window = infoWindowAdapter.getInfoWindow(marker);
                view.setInfoWindow(window != null ? window : infoWindowAdapter.getInfoContents(marker));
                if (infoWindowAdapter instanceof ImageInfoWindowAdapter) {
                    long period = ((ImageInfoWindowAdapter) infoWindowAdapter).getInfoWindowUpdateTime();
                    if (period > 0) {
                        view.postDelayed(this, period);
                    }
                }
            }
        });
    }

    /** The view's first layout: the map counts as loaded from then on. */
    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    /** Every touch goes to the touch listeners; a tap also clicks what lies under it. */
    void onTouch(MotionEvent event) {
        for (OnMapTouchListener listener : touchListeners) {
            listener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown = new PointF(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && touchDown != null
                && Math.hypot(event.getX() - touchDown.x, event.getY() - touchDown.y) <= view.touchSlop()) {
            click(event.getX(), event.getY());
        }
    }

    private void click(float x, float y) {
        Marker top = null;
        for (Marker marker : getMarkers()) {
            if (marker.isVisible() && marker.getPosition() != null && hits(marker, x, y)
                    && (top == null || marker.getZIndex() >= top.getZIndex())) {
                top = marker;
            }
        }
        if (top != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(top);
            }
            return;
        }
        for (Polyline polyline : getPolylines()) {
            if (polyline.isVisible() && hits(polyline.getPoints(), x, y)) {
                for (OnPolylineClickListener listener : polylineClickListeners) {
                    listener.onPolylineClick(polyline);
                }
                return;
            }
        }
    }

    /** Within the marker's icon, or within the touch slop of its point when it has none. */
    private boolean hits(Marker marker, float x, float y) {
        PointF point = toScreen(marker.getPosition());
        if (marker.getIcon() == null) {
            return Math.hypot(x - point.x, y - point.y) <= view.touchSlop();
        }
        float width = marker.getIcon().getBitmap().getWidth();
        float height = marker.getIcon().getBitmap().getHeight();
        float left = point.x - marker.getAnchorU() * width;
        float top = point.y - marker.getAnchorV() * height;
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    /** Within the touch slop of one of the line's segments. */
    private boolean hits(List<LatLng> points, float x, float y) {
        for (int i = 0; i + 1 < points.size(); i++) {
            PointF start = toScreen(points.get(i));
            PointF end = toScreen(points.get(i + 1));
            float dx = end.x - start.x;
            float dy = end.y - start.y;
            float length = dx * dx + dy * dy;
            float along = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - start.x) * dx + (y - start.y) * dy) / length));
            if (Math.hypot(x - start.x - along * dx, y - start.y - along * dy) <= view.touchSlop()) {
                return true;
            }
        }
        return false;
    }

    /** Where the point is drawn in the view: the camera's target at its centre point, turned by the bearing. */
    private PointF toScreen(LatLng point) {
        IPoint target = geo(camera.target);
        IPoint geo = geo(point);
        double scale = Math.pow(2, 20 - camera.zoom);
        double dx = (geo.x - target.x) / scale;
        double dy = (geo.y - target.y) / scale;
        double bearing = Math.toRadians(camera.bearing);
        PointF center = pointToCenter != null ? pointToCenter : new PointF(width() / 2f, height() / 2f);
        return new PointF((float) (center.x + dx * Math.cos(bearing) + dy * Math.sin(bearing)),
                (float) (center.y - dx * Math.sin(bearing) + dy * Math.cos(bearing)));
    }

    private static IPoint geo(LatLng point) {
        IPoint geo = new IPoint();
        MapProjection.lonlat2Geo(point.longitude, point.latitude, geo);
        return geo;
    }

    /** The view's size, or the screen's before the view is laid out. */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}
