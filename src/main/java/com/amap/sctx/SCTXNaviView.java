package com.amap.sctx;

import android.content.Context;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

/**
 * A navigation view for a driver session: the map it shows, on which the session draws, with the
 * overlay options, the navigation route's visibility and the view mode the session sets.
 */
public class SCTXNaviView extends FrameLayout {
    private final MapView mapView;
    private RouteOverlayOptions routeOverlayOptions;
    private boolean routeOverlayVisible;
    private int viewMode;

    public SCTXNaviView(Context context) {
        super(context);
        // The map view is the only child and is created once here, so getMap() always returns the
        // map this view shows.
        mapView = new MapView(context);
        addView(mapView);
    }

    /**
     * Returns the map the session draws on. It is the same view for the whole life of this object.
     */
    public AMap getMap() {
        return mapView.getMap();
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        routeOverlayOptions = options;
    }

    /** Shown while a route to the pickup or the destination is ready, hidden otherwise. */
    public void setRouteOverlayVisible(boolean visible) {
        routeOverlayVisible = visible;
    }

    /** 0 when the order state changes. */
    public void changeViewMode(int mode) {
        viewMode = mode;
    }
}
