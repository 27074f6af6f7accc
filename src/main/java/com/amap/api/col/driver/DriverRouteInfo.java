package com.amap.api.col.driver;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.sctx.WayPointInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The way points of a driver's order, in the order the route passes them: an order's own way
 * points (type 2), or a carpool order's passengers' starts (0) and ends (1). Each knows where on
 * the main route it lies and, while navigating, the distance and time to it.
 */
public final class DriverRouteInfo {
    /** Read and changed from the host's, the action and the response threads. */
    private final List<GuidePoint> wayPoints = new CopyOnWriteArrayList<GuidePoint>();

    public void setPoiWayPoints(List<Poi> pois) {
        RouteUtil.fillWayPointsFromPois(pois, wayPoints);
    }

    public void setLatLngWayPoints(List<LatLng> points) {
        RouteUtil.fillWayPoints(points, wayPoints);
    }

    public void clearWayPoints() {
        wayPoints.clear();
    }

    /**
     * A carpool order's stops: each passenger's start and end become way points, and each
     * passenger a trace of the state, which also gets the order's end as its end point; the
     * overlay shows the stops at once.
     */
    public void setWayPoints(List<WayPointInfo> stops, DriverRouteState state, RouteTrackSource overlay) {
        wayPoints.clear();
        state.routeTraces.clear();
        for (WayPointInfo stop : stops) {
            // The stops are numbered 0, 1, 2… in the order given, since each takes the list's size
            // before it is added.
            wayPoints.add(new GuidePoint(stop.getType(), stop.getUserId(), stop.getPosition(), wayPoints.size()));
        }
        List<String> users = new ArrayList<String>();
        // One trace per passenger, in the order of the passenger's first stop; a user's later
        // stops are skipped here.
        for (GuidePoint stop : wayPoints) {
            if (!users.contains(stop.getUserId())) {
                users.add(stop.getUserId());
                // -1 where the passenger has no stop of that type; the trace then gets null for
                // that point.
                int start = indexOf(stop.getUserId(), 0);
                int end = indexOf(stop.getUserId(), 1);
                // on the way to the start while the passenger has one, else to the end
                state.routeTraces.add(new RouteTrace(stop.getUserId(), start < 0 ? 1 : 0,
                        start < 0 ? null : wayPoints.get(start), end < 0 ? null : wayPoints.get(end), start, end));
            }
        }
        if (state.endPoi != null) {
            // Numbered after the last stop, so the order's end comes after every way point; it is
            // a passenger-end type (1) with no user.
            state.endPoint = new GuidePoint(1, null, state.endPoi.getCoordinate(), wayPoints.size());
        }
        if (overlay != null) {
            // A copy, so the overlay can add its own points without touching the way points.
            overlay.showTips(getGuidePoints(), isWayPointsVisible());
        }
    }

    /** The index of the user's stop of that type, or -1. */
    private int indexOf(String userId, int type) {
        for (int i = 0; i < wayPoints.size(); i++) {
            if (wayPoints.get(i).getType() == type && TextUtils.equals(wayPoints.get(i).getUserId(), userId)) {
                return i;
            }
        }
        return -1;
    }

    /** False when no way point lies there. */
    public boolean removeWayPoint(LatLng position) {
        // Iteration runs over a snapshot of the copy-on-write list, so removing inside the loop is
        // allowed; only the first stop at that exact position goes.
        for (GuidePoint wayPoint : wayPoints) {
            if (wayPoint.getPosition().equals(position)) {
                return wayPoints.remove(wayPoint);
            }
        }
        return false;
    }

    public List<LatLng> getWayPointPositions() {
        List<LatLng> positions = new ArrayList<LatLng>();
        for (GuidePoint wayPoint : wayPoints) {
            positions.add(wayPoint.getPosition());
        }
        return positions;
    }

    /** The way points themselves; changes to the list change them. */
    public List<GuidePoint> getWayPoints() {
        return wayPoints;
    }

    /** A copy, for a caller to add to. */
    public List<GuidePoint> getGuidePoints() {
        return new ArrayList<GuidePoint>(wayPoints);
    }

    public int getWayPointCount() {
        return wayPoints.size();
    }

    public boolean containsWayPoint(GuidePoint wayPoint) {
        return wayPoints.contains(wayPoint);
    }

    /** The first way point not passed: the one the car reaches next. */
    public GuidePoint getCurrentWayPoint() {
        for (GuidePoint wayPoint : wayPoints) {
            if (!wayPoint.isPassed()) {
                return wayPoint;
            }
        }
        return null;
    }

    /** Whether the overlay shows the way points' markers. */
    public boolean isWayPointsVisible() {
        return true;
    }

    /**
     * Places the way points not passed, which the route goes through in order, at the route's
     * point indices of mapping; a null mapping leaves them.
     */
    public void setWayPointIndex(AMapNaviPath path, int[] mapping) {
        List<GuidePoint> ahead = getWayPointsAhead();
        // The mapping's entries pair with the stops ahead in order; extra entries on either side
        // are ignored.
        for (int i = 0; mapping != null && i < mapping.length && i < ahead.size(); i++) {
            ahead.get(i).setIndex(mapping[i]);
        }
    }

    /**
     * The distance and time to each way point ahead, from the remainder of the step the car is on
     * and the whole steps up to the one that ends at or past the way point.
     */
    public void updateStep(AMapNavi navi, int stepIndex, int stepRemainingTime, int stepRemainingDistance) {
        // Without a path the earlier distances and times stay as they were.
        AMapNaviPath path = navi.getNaviPath();
        if (path == null) {
            return;
        }
        List<GuidePoint> ahead = getWayPointsAhead();
        List<AMapNaviStep> steps = path.getSteps();
        int distance = stepRemainingDistance;
        int time = stepRemainingTime;
        int stepEnd = 0;
        // Stops ahead are in route order, so next only moves forward and each step is walked once.
        for (int step = 0, next = 0; step < steps.size() && next < ahead.size(); step++) {
            for (AMapNaviLink link : steps.get(step).getLinks()) {
                // A link of n coordinates spans n-1 segments, because neighbouring links share
                // their end point. For example, links of 5 and 3 coordinates end at point indices
                // 4 and 6.
                stepEnd += link.getCoords().size() - 1;
                // Steps up to the car's step add nothing beyond the remaining distance given.
                // Later steps add their full length: 300 m left in step 1 plus a 500 m step 2
                // gives 800 m to a stop in step 2.
                distance += step > stepIndex ? link.getLength() : 0;
            }
            time += step > stepIndex ? steps.get(step).getTime() : 0;
            for (; next < ahead.size() && ahead.get(next).getIndex() <= stepEnd; next++) {
                // A stop that falls in a step behind the car is skipped without an update.
                if (step >= stepIndex) {
                    ahead.get(next).setRemainDistance(distance);
                    ahead.get(next).setRemainTime(time);
                }
            }
        }
    }

    private List<GuidePoint> getWayPointsAhead() {
        List<GuidePoint> ahead = new ArrayList<GuidePoint>();
        for (GuidePoint wayPoint : wayPoints) {
            if (!wayPoint.isPassed()) {
                ahead.add(wayPoint);
            }
        }
        return ahead;
    }
}
