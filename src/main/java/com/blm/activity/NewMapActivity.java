package com.blm.activity;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfigHolder;
import unnamed.MarkerHolder;
import unnamed.RouteOverlay;

/**
 * The map page, reached from the splash. The JS pages draw on its map through NavMarkerBridge:
 * route overlays, kept here so that older ones can be cleared, and the "my location" marker.
 */
public class NewMapActivity extends Activity {

    public List<RouteOverlay> routeOverlays = new ArrayList<>();
    public MarkerHolder myLocationHolder;
    private AMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapView mapView = new MapView(this);
        setContentView(mapView);
        map = mapView.getMap();
        myLocationHolder = new MarkerHolder(this, map);
        // Publishes this page's map in the shared map context so that other code draws on it.
        AppConfigHolder.getInstance().mapContext.map = map;
    }

    @Override
    protected void onDestroy() {
        // Stops the location tracking the marker holder started, before the page goes away.
        myLocationHolder.locationTracker.stop();
        // Cleared only while it is still this page's map, so a newer map page that has published
        // its own is left alone.
        if (AppConfigHolder.getInstance().mapContext.map == map) {
            AppConfigHolder.getInstance().mapContext.map = null;
        }
        super.onDestroy();
    }

    /** Draws the overlay on this page's map and keeps it. */
    public void addRouteOverlay(RouteOverlay overlay) {
        // Drawn first and then kept, so routeOverlays holds only overlays that were added to the
        // map.
        overlay.addTo(map);
        routeOverlays.add(overlay);
    }
}
