/*
 * Draws a driving route on an AMap map using three kinds of polyline: one whole-route line
 * textured by traffic, one passed-trace line beneath it, and, once segment data arrives, one
 * RoutePolylineSegment per alternative route. updatePolylines is the per-tick entry point. It
 * redraws the passed trace from history plus route points, then either rebuilds the whole-route
 * line or only retextures it, and then hides the stretch behind the cursor. Once setRouteSegments
 * or markLoaded sets segmentsLoaded, the whole-route line is no longer built or retextured. Every
 * method that walks the segments list first synchronizes on that list.
 */
package com.amap.api.col.driver;

import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Also serves as the map's polyline click listener, turning a click on a segment line into
 * selectRoute for that segment's route id.
 */
public final class DriveRoutePolyline implements AMap.OnPolylineClickListener {
    /**
     * Whole-route line drawn by updatePolylines while no segments are loaded; each rebuild removes
     * it and replaces it.
     */
    private Polyline routePolyline = null;
    /**
     * Passed-trace line, rebuilt from scratch by redrawPassedPolyline from the shared
     * polylineOptions template.
     */
    private Polyline passedPolyline = null;
    /**
     * Per-route segment lines; every walk over this list synchronizes on it, so click, visibility,
     * zoom and update calls see a consistent set.
     */
    private List<RoutePolylineSegment> segments = new ArrayList();
    /**
     * Set by setRouteSegments or markLoaded, and nothing in this class resets it; while true,
     * updatePolylines neither builds nor retextures routePolyline.
     */
    private boolean segmentsLoaded = false;
    /**
     * Template for the passed trace, built only when a style was given; without it
     * redrawPassedPolyline draws nothing.
     */
    private PolylineOptions polylineOptions = null;
    /**
     * Traffic list used by the last full rebuild, compared by isTrafficChanged to decide whether
     * to retexture.
     */
    private List<TrafficStatus> trafficStatuses = null;
    private AMap map;
    private RouteStyle style;
    private boolean logEnabled = false;
    /**
     * When true, no click listener is registered, and the whole-route and segment lines are
     * neither built, trimmed, shown, hidden nor selected; the passed trace is still handled.
     */
    private boolean suppressed = false;
    private RouteSelectListener listener;

    public DriveRoutePolyline(AMap map, RouteStyle style, RouteSelectListener listener, boolean logEnabled, boolean suppressed) {
        this.logEnabled = logEnabled;
        this.map = map;
        this.style = style;
        this.listener = listener;
        // A suppressed instance does not listen for clicks unless registerClickListener is called
        // later.
        if (!suppressed) {
            this.registerClickListener();
        }

        if (this.style != null) {
            // Butt caps and passedZIndex, which RouteStyle always keeps below the unselected and
            // selected z-indices, place the trace under the route lines.
            this.polylineOptions = (new PolylineOptions()).lineCapType(PolylineOptions.LineCapType.LineCapButt).zIndex(this.style.passedZIndex).width(this.style.getLineWidth()).setCustomTexture(this.style.getPassedTraceDescriptor());
        }

        this.suppressed = suppressed;
    }

    /**
     * Public so the wrapper can register again in restoreVisibility; every call forwards the
     * registration to the map.
     */
    public void registerClickListener() {
        if (this.map != null) {
            this.map.addOnPolylineClickListener(this);
        }
    }

    /**
     * points is the remaining route, passedBound the index of the route point the cursor has
     * passed, and historyRouteLine the already-driven track that is prepended to the passed trace.
     * isDrawRoute requests a rebuild of the whole-route line, and isAddHistoryRouteLine together
     * with enablePassedOffset trims lines up to the cursor. Any throwable is reported, not
     * rethrown, so a failing tick does not reach the caller.
     */
    public synchronized void updatePolylines(CopyOnWriteArrayList<LatLng> points, LatLng cursorMarkerPosition, List<TrafficStatus> trafficStatusList, int passedBound, boolean enablePassedLine, List<LatLng> historyRouteLine, boolean isAddHistoryRouteLine, boolean isDrawRoute, boolean enablePassedOffset) {
        if (points != null && this.map != null) {
            try {
                int pointLength = points.size();
                // A bound past the end does not belong to this point list, so the whole tick is
                // skipped.
                if (passedBound <= pointLength) {
                    float passedOffset = 0.0F;
                    // The offset is a fractional point index; for example, 3.25 means a quarter of
                    // the way from point 3 to point 4 (see calcPointOffset).
                    if (enablePassedOffset && cursorMarkerPosition != null) {
                        passedOffset = calcPointOffset(points, passedBound, cursorMarkerPosition);
                    }

                    if (isDrawRoute && enablePassedLine) {
                        // The passed trace covers the history points followed by the route points,
                        // so its point count is the history size plus pointLength.
                        if (historyRouteLine != null && historyRouteLine.size() != 0) {
                            SdkLog.info(this.logEnabled, "添加历史轨迹", LogEntry.create(null, new LogLocation(false, "DriveRoutePolyline", "updatePolylines")));
                            List<LatLng> lineList = new ArrayList();
                            lineList.addAll(historyRouteLine);
                            lineList.addAll(points);
                            this.redrawPassedPolyline(lineList);
                        } else {
                            this.redrawPassedPolyline(points);
                        }
                    }

                    // Stays -1 when there is no passed trace, which later skips both setShownRatio
                    // calls.
                    int passedBoundAt = -1;
                    if (enablePassedLine && this.passedPolyline != null) {
                        // Maps the cursor onto the longer passed-trace list. With 10 history and
                        // 20 route points (30 passed points) and an offset of 3.25, remainingCount
                        // is 16.75 and passedBoundAt is (int)(30 - 16.75 + 1) = 14.
                        float remainingCount = pointLength - passedOffset;
                        List<LatLng> passedPoints = this.passedPolyline.getPoints();
                        if (!RouteUtil.isEmptyList(passedPoints)) {
                            int passedCount = passedPoints.size();
                            if (passedCount > 0) {
                                passedBoundAt = (int)(passedCount - remainingCount + 1.0F);
                            }
                        }
                    }

                    // Only the single whole-route line is handled here; loaded segments are
                    // trimmed further below instead.
                    if (!this.segmentsLoaded && !this.suppressed) {
                        if (isDrawRoute) {
                            // Without history trimming, the new line is shown from its first
                            // point.
                            float startOffset = isAddHistoryRouteLine ? passedOffset : 0.0F;
                            float endOffset = passedBoundAt;
                            if (this.routePolyline != null) {
                                this.routePolyline.remove();
                            }

                            if (points != null && points.size() != 0) {
                                // A new options object on each rebuild; the shared polylineOptions
                                // field stays reserved for the passed trace.
                                PolylineOptions polylineOptions = this.style == null ? null : (new PolylineOptions()).zIndex(this.style.selectedZIndex).width(this.style.getLineWidth()).setCustomTextureList(this.style.getSelectedTextures());
                                if (polylineOptions != null && this.style != null) {
                                    polylineOptions.setCustomTextureList(this.style.getSelectedTextures());
                                    polylineOptions.setPoints(points);
                                    int trafficListCount = points.size();
                                    // The texture index list comes from the traffic list expanded
                                    // over trafficListCount points, and it selects entries of the
                                    // selected texture list.
                                    List<Integer> textureIndices = RouteUtil.expandTrafficSegments(trafficStatusList, trafficListCount);
                                    polylineOptions.setCustomTextureIndex(textureIndices);
                                    // The range ends at the last point index, for example 19 for
                                    // 20 points.
                                    polylineOptions.setShownRange(startOffset, trafficListCount - 1);
                                    if (this.map != null) {
                                        this.routePolyline = this.map.addPolyline(polylineOptions);
                                        if (this.passedPolyline != null && endOffset >= 0.0F) {
                                            this.passedPolyline.setShownRatio(endOffset);
                                        }
                                    }
                                }
                            }

                            // Remembered so that later ticks retexture only when traffic differs;
                            // the return also skips the cursor trimming below for this tick.
                            this.trafficStatuses = trafficStatusList;
                            return;
                        }

                        // Retexturing in place updates traffic without removing and re-adding the
                        // line.
                        if (this.isTrafficChanged(trafficStatusList) && trafficStatusList != null && trafficStatusList.size() != 0) {
                            List<Integer> textureIndices = RouteUtil.expandTrafficSegments(trafficStatusList, pointLength);
                            if (this.routePolyline != null) {
                                this.routePolyline.setCustemTextureIndex(textureIndices);
                            }
                        }
                    }

                    // Trimming needs the cursor offset to lie inside the route; an offset equal to
                    // or beyond pointLength leaves the lines untouched.
                    if (isAddHistoryRouteLine && passedOffset < pointLength && enablePassedOffset) {
                        if (this.passedPolyline != null && passedBoundAt > 0) {
                            // Ends the passed trace's shown part at the cursor, using the index
                            // computed above.
                            this.passedPolyline.setShownRatio(passedBoundAt);
                        }

                        if (!this.suppressed) {
                            if (this.routePolyline != null) {
                                // Hides the driven part of the whole-route line, showing it from
                                // the fractional cursor offset to the last point.
                                this.routePolyline.setShownRange(passedOffset, pointLength - 1);
                            }

                            if (this.segments != null) {
                                // Segments carry their own point lists, so each one locates the
                                // cursor on its own line.
                                this.updateSegmentsShownRange(cursorMarkerPosition, enablePassedOffset);
                            }
                        }
                    }

                }
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable, "DriveRoutePolyline", "updatePolylines");
            }
        }
    }

    /**
     * For each non-null segment with points, finds the point nearest the cursor, turns it into a
     * fractional offset, and shows that segment's line from there to its end. Segments without
     * points are skipped.
     */
    private void updateSegmentsShownRange(LatLng cursorMarkerPosition, boolean enablePassedOffset) {
        if (this.segments != null) {
            synchronized (this.segments) {
                Iterator iterator = this.segments.iterator();

                while(true) {
                    RoutePolylineSegment segment;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        segment = (RoutePolylineSegment)iterator.next();
                    } while(segment == null);

                    List<LatLng> pointList = segment.getPoints();
                    if (pointList != null) {
                        // Copied into a CopyOnWriteArrayList because calShortestDistancePoint and
                        // calcPointOffset take that type; only clones of the segment's LatLng
                        // objects are handed to them.
                        CopyOnWriteArrayList<LatLng> pointsCopy = new CopyOnWriteArrayList();
                        Iterator pointIterator = pointList.iterator();

                        while(pointIterator.hasNext()) {
                            LatLng latLng = (LatLng)pointIterator.next();
                            pointsCopy.add(latLng.clone());
                        }

                        // first is the index of the nearest point; the point itself in second is
                        // not used here.
                        Pair<Integer, LatLng> calPoint = SpatialRelationUtil.calShortestDistancePoint(pointsCopy, cursorMarkerPosition);
                        if (calPoint != null) {
                            int passedBound = calPoint.first;
                            int pointLength = pointsCopy.size();
                            if (passedBound <= pointLength) {
                                float passedOffset = 0.0F;
                                if (enablePassedOffset && cursorMarkerPosition != null) {
                                    passedOffset = calcPointOffset(pointsCopy, passedBound, cursorMarkerPosition);
                                }

                                Polyline polyline = segment.getPolyline();
                                if (polyline != null) {
                                    polyline.setShownRange(passedOffset, pointLength - 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 按游标在当前线段上的位置插值得到点序号偏移
    private static float calcPointOffset(CopyOnWriteArrayList<LatLng> points, int passedBound, LatLng cursorMarkerPosition) {
        // Interpolates along the axis with the larger span. For example, A=(lat 0, lng 0), B=(lat
        // 0, lng 0.002), a cursor at lng 0.0005 and passedBound 3 give 0.0005 / 0.002 + 3 = 3.25.
        float passedOffset = 0.0F;
        if (cursorMarkerPosition != null) {
            int i = points.size();
            // Needs a following point; otherwise the offset becomes the last index, for example 4
            // for 5 points.
            if (i > passedBound + 1) {
                LatLng pointA = points.get(passedBound);
                LatLng pointB = points.get(passedBound + 1);
                double deltaX = Math.abs(pointA.longitude - pointB.longitude);
                double deltaY = Math.abs(pointA.latitude - pointB.latitude);
                // Coincident points give no direction, so the offset is the bound itself.
                if (deltaX == 0.0D && deltaY == 0.0D) {
                    passedOffset = passedBound;
                } else if (deltaX >= deltaY) {
                    passedOffset = (float)(Math.abs(pointA.longitude - cursorMarkerPosition.longitude) / deltaX) + passedBound;
                } else {
                    passedOffset = (float)(Math.abs(pointA.latitude - cursorMarkerPosition.latitude) / deltaY) + passedBound;
                }
            } else {
                passedOffset = i - 1;
            }
        }

        return passedOffset;
    }

    /**
     * Both lists null counts as unchanged, and exactly one null counts as changed. Lists of equal
     * size are compared pairwise with equals, and a null entry in the new list is never reported
     * as a change.
     */
    private boolean isTrafficChanged(List<TrafficStatus> trafficStatusList) {
        if (trafficStatusList == null && this.trafficStatuses == null) {
            return false;
        } else if (trafficStatusList != null && this.trafficStatuses != null) {
            int count = trafficStatusList.size();
            if (count != this.trafficStatuses.size()) {
                return true;
            } else {
                for(int i = 0; i < count; ++i) {
                    TrafficStatus newTrafficStatus = trafficStatusList.get(i);
                    TrafficStatus oldTrafficStatus = this.trafficStatuses.get(i);
                    if (newTrafficStatus != null && !newTrafficStatus.equals(oldTrafficStatus)) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Removes the old trace first, so at most one passed polyline exists; the shared options
     * object receives the new points on each call.
     */
    private void redrawPassedPolyline(List<LatLng> points) {
        if (this.passedPolyline != null) {
            this.passedPolyline.remove();
        }

        if (points != null && this.map != null && this.polylineOptions != null) {
            // Each redraw yields a visible trace, whatever setPolylinesVisible did to the old
            // polyline.
            this.polylineOptions.visible(true);
            this.polylineOptions.setPoints(points);
            this.passedPolyline = this.map.addPolyline(this.polylineOptions);
        }

    }

    /**
     * Returns false and keeps the current segments for a null or empty list. Otherwise it removes
     * every existing segment line, builds one RoutePolylineSegment per non-null entry, and sets
     * segmentsLoaded so that updatePolylines stops building the whole-route line. Holding both the
     * instance monitor and the list monitor keeps it from interleaving with updatePolylines.
     */
    public synchronized boolean setRouteSegments(List<RouteSegmentData> segmentList) {
        if (segmentList != null && segmentList.size() != 0) {
            synchronized (this.segments) {
                if (this.segments.size() > 0) {
                    Iterator iterator = this.segments.iterator();

                    while(iterator.hasNext()) {
                        RoutePolylineSegment segment = (RoutePolylineSegment)iterator.next();
                        segment.removePolyline();
                    }

                    this.segments.clear();
                }

                Iterator dataIterator = segmentList.iterator();

                while(dataIterator.hasNext()) {
                    RouteSegmentData segmentData = (RouteSegmentData)dataIterator.next();
                    if (segmentData != null) {
                        this.segments.add(new RoutePolylineSegment(segmentData, this.map, this.style));
                    }
                }

                this.segmentsLoaded = true;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the whole-route line, then the passed trace, then each segment, returning true at the
     * first visible one; it returns false when none is visible.
     */
    public boolean isAnyVisible() {
        boolean isVisible = false;
        if (this.routePolyline != null) {
            isVisible = this.routePolyline.isVisible();
            if (isVisible) {
                return isVisible;
            }
        }

        if (this.passedPolyline != null) {
            isVisible = this.passedPolyline.isVisible();
            if (isVisible) {
                return isVisible;
            }
        }

        if (this.segments != null) {
            synchronized (this.segments) {
                if (this.segments.size() > 0) {
                    Iterator iterator = this.segments.iterator();

                    while(iterator.hasNext()) {
                        RoutePolylineSegment segment = (RoutePolylineSegment)iterator.next();
                        isVisible = segment.getPolyline().isVisible();
                        if (isVisible) {
                            break;
                        }
                    }
                }
            }
        }

        return isVisible;
    }

    /**
     * includePassedPolyline lets callers leave the passed trace as it is; a suppressed instance
     * changes only the passed trace.
     */
    public void setPolylinesVisible(boolean visible, boolean includePassedPolyline) {
        if (includePassedPolyline && this.passedPolyline != null) {
            this.passedPolyline.setVisible(visible);
        }

        if (!this.suppressed) {
            if (this.routePolyline != null) {
                this.routePolyline.setVisible(visible);
            }

            if (this.segments != null) {
                synchronized (this.segments) {
                    Iterator iterator = this.segments.iterator();

                    while(iterator.hasNext()) {
                        RoutePolylineSegment segment = (RoutePolylineSegment)iterator.next();
                        segment.getPolyline().setVisible(visible);
                    }
                }
            }
        }

    }

    /**
     * Clearing trafficStatuses makes the next isTrafficChanged call with a non-null list report a
     * change. Segment lines are removed and the list is emptied, but segmentsLoaded keeps its
     * value.
     */
    public void removePolylines(boolean includePassedPolyline) {
        this.trafficStatuses = null;
        if (includePassedPolyline && this.passedPolyline != null) {
            this.passedPolyline.remove();
            this.passedPolyline = null;
        }

        if (this.routePolyline != null) {
            this.routePolyline.remove();
            this.routePolyline = null;
        }

        if (this.segments != null) {
            synchronized (this.segments) {
                Iterator iterator = this.segments.iterator();

                while(iterator.hasNext()) {
                    RoutePolylineSegment segment = (RoutePolylineSegment)iterator.next();
                    segment.getPolyline().remove();
                }

                this.segments.clear();
            }
        }

        SdkLog.debug(this.logEnabled, "DriverRoutePolyline remove", LogEntry.create(null, new LogLocation(false, "DriveRoutePolyline", "zoomToSpan")));
    }

    public void unregisterClickListener() {
        if (this.map != null) {
            this.map.removeOnPolylineClickListener(this);
        }

    }

    /**
     * Unlike removePolylines, this leaves the whole-route and segment lines in place.
     */
    public void removePassedPolyline() {
        if (this.passedPolyline != null) {
            this.passedPolyline.remove();
            this.passedPolyline = null;
        }

    }

    /**
     * Compares ids with TextUtils.equals, so a null routeId matches a segment whose id is null.
     */
    public boolean containsRoute(String routeId) {
        if (this.segments != null) {
            synchronized (this.segments) {
                if (this.segments.size() > 0) {
                    Iterator iterator = this.segments.iterator();

                    while(iterator.hasNext()) {
                        RoutePolylineSegment segment = (RoutePolylineSegment)iterator.next();
                        if (TextUtils.equals(segment.getRouteId(), routeId)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Marks every segment whose id equals routeId as selected and all others as unselected,
     * calling the listener once per match. Does nothing when suppressed.
     */
    public void selectRoute(String routeId) {
        if (!this.suppressed && this.segments != null) {
            synchronized (this.segments) {
                if (this.segments.size() > 0) {
                    Iterator iterator = this.segments.iterator();

                    while(iterator.hasNext()) {
                        RoutePolylineSegment segment = (RoutePolylineSegment)iterator.next();
                        if (TextUtils.equals(segment.getRouteId(), routeId)) {
                            segment.setSelected(true);
                            if (this.listener != null) {
                                this.listener.onRouteSelected(segment.getRouteInfo());
                            }
                        } else {
                            segment.setSelected(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Selects the route of each segment whose line id equals the clicked polyline's id.
     * selectRoute takes the segments monitor again, which Java allows on the thread already
     * holding it. String.valueOf turns a null id into the text "null".
     */
    @Override
    public void onPolylineClick(Polyline polyline) {
        if (this.segments != null) {
            synchronized (this.segments) {
                if (this.segments.size() > 0) {
                    Iterator iterator = this.segments.iterator();

                    while(true) {
                        RoutePolylineSegment segment;
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            segment = (RoutePolylineSegment)iterator.next();
                        } while(!polyline.getId().equals(segment.getPolylineId()));

                        String routeId = segment.getRouteId();
                        this.selectRoute(String.valueOf(routeId));
                    }
                }
            }
        }

    }

    /**
     * Fits the camera to all segment points, or to the whole-route polyline when no segment has
     * points.
     */
    public void zoomToSpan(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // A suppressed instance never moves the camera.
        if (!this.suppressed) {
            List<LatLng> points = new ArrayList();
            if (this.segments != null) {
                synchronized (this.segments) {
                    if (this.segments.size() > 0) {
                        Iterator iterator = this.segments.iterator();

                        while(iterator.hasNext()) {
                            RoutePolylineSegment segment = (RoutePolylineSegment)iterator.next();
                            List<LatLng> segmentPoints = segment.getPoints();
                            if (segmentPoints.size() > 0) {
                                points.addAll(segmentPoints);
                            }
                        }
                    }
                }
            }
            // Covers the time before segments are loaded, when only the whole-route line exists.
            if (points.size() == 0 && this.routePolyline != null) {
                List<LatLng> segmentPoints = this.routePolyline.getPoints();
                if (segmentPoints != null && segmentPoints.size() > 0) {
                    points.addAll(segmentPoints);
                }
            }

            if (points.size() > 0) {
                RouteUtil.moveCameraToBounds(this.map, points, marginLeft, marginTop, marginRight, marginBottom);
            }
        }

    }

    /**
     * Called by the wrapper after a successful setRouteSegments; calling it without segments also
     * stops whole-route rebuilding.
     */
    public void markLoaded() {
        this.segmentsLoaded = true;
    }
}
