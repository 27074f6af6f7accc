/*
 * Owns one map polyline for one alternative route, drawn from RouteSegmentData with traffic-based
 * textures. Selecting or deselecting only swaps between RouteStyle's selected and unselected
 * texture lists and their z-indices, keeping the per-point texture indices. This works because
 * both lists hold their traffic textures in the same order.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public final class RoutePolylineSegment {
    private AMap map;
    private RouteSegmentData routeInfo;
    private RouteStyle style;
    /**
     * Starts true, but the route data overwrites it whenever map, style and data are all present.
     */
    private boolean selected = true;
    private Polyline polyline;

    public RoutePolylineSegment(RouteSegmentData routeInfo, AMap map, RouteStyle style) {
        this.routeInfo = routeInfo;
        this.map = map;
        this.style = style;
        // Without a map, style, data or points, no polyline is created and getPolyline returns
        // null.
        if (this.map != null && this.style != null && this.routeInfo != null) {
            this.selected = this.routeInfo.isSelected();
            List<LatLng> points = this.routeInfo.getPoints();
            if (points != null && points.size() != 0) {
                // Selected lines sit above unselected ones, for example 5 over 4 when lines are
                // drawn above map labels.
                float drawingZIndex = this.style.selectedZIndex;
                List<BitmapDescriptor> descriptors;
                if (this.selected) {
                    descriptors = this.style.getSelectedTextures();
                } else {
                    descriptors = this.style.getUnselectedTextures();
                    drawingZIndex = this.style.unselectedZIndex;
                }

                List<TrafficStatus> statuses = this.routeInfo.getTrafficStatus();
                List<Integer> textureIndices = RouteUtil.expandTrafficSegments(statuses, points.size());
                this.polyline = this.map.addPolyline((new PolylineOptions()).setCustomTextureList(descriptors).zIndex(drawingZIndex).addAll(points).setCustomTextureIndex(textureIndices).width(this.style.getLineWidth()));
            }
        }
    }

    public String getRouteId() {
        return this.routeInfo != null ? this.routeInfo.getRouteId() : null;
    }

    public Polyline getPolyline() {
        return this.polyline;
    }

    /**
     * Does nothing when the state is unchanged, so repeated selectRoute calls do not touch the
     * map.
     */
    public void setSelected(boolean selected) {
        if (selected != this.selected) {
            this.selected = selected;
            if (this.polyline != null) {
                List<BitmapDescriptor> textures;
                float zIndex;
                if (this.selected) {
                    zIndex = this.style.selectedZIndex;
                    textures = this.style.getSelectedTextures();
                } else {
                    zIndex = this.style.unselectedZIndex;
                    textures = this.style.getUnselectedTextures();
                }

                this.polyline.setCustomTextureList(textures);
                this.polyline.setZIndex(zIndex);
            }
        }

    }

    public void removePolyline() {
        if (this.polyline != null) {
            this.polyline.remove();
            this.polyline = null;
        }

    }

    public String getPolylineId() {
        return this.polyline != null ? this.polyline.getId() : null;
    }

    /**
     * Points come from the route data, not from the drawn polyline, so they are returned even when
     * no polyline was drawn.
     */
    public List<LatLng> getPoints() {
        return this.routeInfo != null ? this.routeInfo.getPoints() : null;
    }

    public RouteSegmentData getRouteInfo() {
        return this.routeInfo;
    }
}
