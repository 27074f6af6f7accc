/*
 * Keeps at most one walking-path polyline on the map, created on the first addPolyline call and
 * afterwards updated in place with new points. It is drawn with the style's walk texture, or as a
 * dotted coloured line when there is none, at a fixed z-index of 8, above all route line z-indices
 * set by RouteStyle.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class WalkRoutePolyline {
    private float width = 40.0F;
    private AMap map;
    private RouteStyle style;
    private BitmapDescriptor texture;
    /**
     * Own copy of the last path; the caller's list is not kept.
     */
    private List<LatLng> points = new ArrayList();
    private Polyline polyline;
    private boolean logEnabled = false;

    public WalkRoutePolyline(AMap map, RouteStyle style, boolean logEnabled) {
        this.logEnabled = logEnabled;
        this.map = map;
        this.style = style;
        if (this.style != null) {
            this.texture = this.style.getWalkDescriptor();
            this.width = this.style.getLineWidth();
        }
    }

    /**
     * A null or empty path is ignored, leaving the current line unchanged.
     */
    public void addPolyline(List<LatLng> walkPath) {
        if (walkPath != null && walkPath.size() != 0) {
            SdkLog.info(this.logEnabled, "绘制步行路线", LogEntry.create(null, new LogLocation(false, "WalkRoutePolyline", "addPolyline")));
            this.points.clear();
            this.points.addAll(walkPath);
            if (this.polyline == null) {
                if (this.texture == null) {
                    this.polyline = this.map.addPolyline((new PolylineOptions()).zIndex(8.0F).addAll(this.points).width(this.width).color(-10053121).setDottedLine(true).setDottedLineType(1));
                } else {
                    this.polyline = this.map.addPolyline((new PolylineOptions()).zIndex(8.0F).addAll(this.points).width(this.width).setCustomTexture(this.texture));
                }
            } else {
                this.polyline.setPoints(this.points);
            }

        }
    }

    /**
     * Clearing the field lets the next addPolyline create a fresh polyline.
     */
    public void removePolyline() {
        if (this.polyline != null) {
            this.polyline.remove();
            this.polyline = null;
            SdkLog.info(this.logEnabled, "移除步行路线", LogEntry.create(null, new LogLocation(false, "WalkRoutePolyline", "remove")));
        }

    }

    public void setPolylineVisible(boolean visible) {
        if (this.polyline != null) {
            this.polyline.setVisible(visible);
        }

    }

    /**
     * Returns false when nothing is drawn.
     */
    public boolean isPolylineVisible() {
        return this.polyline != null ? this.polyline.isVisible() : false;
    }
}
