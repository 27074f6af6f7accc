/*
 * Manages the route overlays for a driving session. It owns one RouteStyle, shares it with a
 * WalkRoutePolyline and a DriveRoutePolyline, and forwards calls to them. drawHistoryLineTick
 * pulls route points, driven history and the cursor from RouteTrackSource and feeds them to
 * updatePolylines. clearRoute pauses those ticks until resumeDrawing. saveVisibility and
 * restoreVisibility form a pair that hides all lines and later restores their recorded state.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.RouteOverlayOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RoutePolylineWrapper {
    private DriveRoutePolyline routePolyline;
    private WalkRoutePolyline walkPolyline;
    private RouteStyle style;
    private AMap map;
    private List<TrafficStatus> trafficStatuses;
    private boolean routeUpdated = false;
    private boolean logEnabled = false;
    private boolean drawingPaused;
    private boolean disabled = false;
    private RouteTrackSource routeSource;
    private RouteOverlayOptions options;
    /**
     * Written by saveVisibility and read by restoreVisibility; both stay false until the first
     * save.
     */
    boolean walkVisibleSaved = false;
    boolean routeVisibleSaved = false;

    public RoutePolylineWrapper(AMap map, RouteOverlayOptions options, RouteTrackSource routeSource, RouteSelectListener listener, boolean logEnabled, boolean disabled) {
        // With a null map, no style or polylines are created, and methods that check those fields
        // skip their work.
        if (map != null) {
            this.logEnabled = logEnabled;
            this.map = map;
            this.disabled = disabled;
            this.options = options;
            this.style = new RouteStyle(options);
            this.walkPolyline = new WalkRoutePolyline(this.map, this.style, logEnabled);
            this.disabled = disabled;
            this.routePolyline = new DriveRoutePolyline(this.map, this.style, listener, logEnabled, disabled);
            this.routeSource = routeSource;
        }
    }

    /**
     * A null or empty list is ignored, so the previous traffic is kept for the next drawing.
     */
    public final void setTrafficStatuses(List<TrafficStatus> trafficStatusList) {
        if (trafficStatusList != null && trafficStatusList.size() > 0) {
            this.trafficStatuses = trafficStatusList;
        }

    }

    public final void drawRouteLine(List<LatLng> routePoints) {
        if (!this.disabled && this.routePolyline != null && routePoints != null && routePoints.size() > 0) {
            // Copied into a CopyOnWriteArrayList, the list type updatePolylines takes.
            CopyOnWriteArrayList<LatLng> points = new CopyOnWriteArrayList();
            points.addAll(routePoints);
            // With passed bound 0 and no passed trace or history, this only builds the whole-route
            // line with the stored traffic; the camera is then fitted to the points.
            this.routePolyline.updatePolylines(points, null, this.trafficStatuses, 0, false, null, false, true, false);
            RouteUtil.moveCameraToBounds(this.map, routePoints, this.options.getMarginLeft(), this.options.getMarginTop(), this.options.getMarginRight(), this.options.getMarginBottom());
        }
    }

    public final void clearRoute(boolean handlePassedLine) {
        if (this.routePolyline != null) {
            this.routePolyline.setPolylinesVisible(false, handlePassedLine);
            this.routePolyline.removePolylines(handlePassedLine);
            // Makes drawHistoryLineTick a no-op until resumeDrawing, so a later tick cannot redraw
            // the cleared route; routeUpdated is reset until a new segment list arrives.
            this.drawingPaused = true;
            this.routeUpdated = false;
        }
    }

    public final void resumeDrawing() {
        this.drawingPaused = false;
    }

    public final void reset() {
        this.removeWalkPolyline();
        this.clearRoute(true);
    }

    public final void destroy() {
        if (this.routePolyline != null) {
            this.routePolyline.unregisterClickListener();
        }

        // Clicks are unregistered first; reset then removes the walk line and every route line,
        // including the passed trace.
        this.reset();
    }

    public final void removeWalkPolyline() {
        if (this.walkPolyline != null) {
            this.walkPolyline.removePolyline();
        }

    }

    public final void drawWalkLine(List<LatLng> points) {
        if (this.walkPolyline != null) {
            this.walkPolyline.addPolyline(points);
        }

    }

    public final void restoreVisibility() {
        if (!this.disabled) {
            // Also registers the click listener again; a disabled wrapper restores nothing.
            this.setWalkAndRouteVisible(this.walkVisibleSaved, this.routeVisibleSaved);
            if (this.routePolyline != null) {
                this.routePolyline.registerClickListener();
            }
        }

    }

    public final void saveVisibility() {
        this.walkVisibleSaved = this.walkPolyline != null ? this.walkPolyline.isPolylineVisible() : false;
        this.routeVisibleSaved = this.routePolyline != null ? this.routePolyline.isAnyVisible() : false;
        // Visibility is recorded before hiding, so the hide does not overwrite the saved values.
        this.setWalkAndRouteVisible(false, false);
    }

    private void setWalkAndRouteVisible(boolean canVisibleWalk, boolean canVisibleRoute) {
        if (this.walkPolyline != null) {
            this.walkPolyline.setPolylineVisible(canVisibleWalk);
        }

        if (this.routePolyline != null) {
            this.routePolyline.setPolylinesVisible(canVisibleRoute, true);
        }

    }

    public final void drawHistoryLineTick(boolean drawRouteLine) {
        try {
            // The cursor may be null; in that case updatePolylines gets passed bound 0, no cursor
            // and no offset trimming.
            RouteCursorPoint cursor = this.routeSource.getCarController();
            CopyOnWriteArrayList<LatLng> points = this.routeSource.getPolylinePoints();
            List<LatLng> historyLinePoints = this.routeSource.getRemainingPoints();
            if (!this.drawingPaused) {
                if (cursor != null) {
                    LatLng cursorPoint = cursor.getPosition();
                    int index = cursor.getPassedIndex();
                    // This empty-points check guards only the cursor path; without a cursor,
                    // updatePolylines still receives the list.
                    if (points.size() == 0) {
                        SdkLog.warn(this.logEnabled, "绘制历史轨迹, points size is 0!!", LogEntry.create(null, new LogLocation(false, "RoutePolylineWrapper", "drawHistoryLineTimerTick")));
                        return;
                    }

                    // The source's auto-follow flag is passed as isAddHistoryRouteLine and the
                    // cursor's following flag as enablePassedOffset, so trimming happens only when
                    // both are true.
                    this.routePolyline.updatePolylines(points, cursorPoint, this.trafficStatuses, index, this.routeSource.isDrawPassedTrace(), historyLinePoints, this.routeSource.isAutoFollow(), drawRouteLine, cursor.isFollowing());
                    return;
                }

                this.routePolyline.updatePolylines(points, null, this.trafficStatuses, 0, this.routeSource.isDrawPassedTrace(), historyLinePoints, this.routeSource.isAutoFollow(), drawRouteLine, false);
            }
        } catch (Throwable throwable) {
            SdkLog.error(true, "drawHistoryLineTimerTick 异常！", LogEntry.create(null, new LogLocation(false, "RoutePolylineWrapper", "drawHistoryLineTimerTick")), throwable);
        }

    }

    public final void hidePassedLine(boolean isPreview) {
        // In preview mode the passed trace is kept.
        if (!isPreview && this.routePolyline != null) {
            this.routePolyline.removePassedPolyline();
        }

    }

    public final void setRouteSegments(List<RouteSegmentData> segmentList) {
        if (this.routePolyline != null) {
            // routeUpdated and markLoaded follow only a non-empty list, which setRouteSegments
            // reports by returning true.
            if (this.routePolyline.setRouteSegments(segmentList)) {
                this.routeUpdated = true;
                if (this.routePolyline != null) {
                    this.routePolyline.markLoaded();
                }
            }

        }
    }

    public final void selectRouteById(String routeId) {
        if (this.routePolyline != null && this.routePolyline.containsRoute(routeId)) {
            this.routePolyline.selectRoute(routeId);
        }

    }

    public final boolean isRouteUpdated() {
        return this.routeUpdated;
    }

    public final void zoomToSpan() {
        if (this.routePolyline != null) {
            this.routePolyline.zoomToSpan(this.options.getMarginLeft(), this.options.getMarginTop(), this.options.getMarginRight(), this.options.getMarginBottom());
        }

    }
}
