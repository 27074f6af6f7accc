/*
 * Drives a car overlay along a route polyline supplied by a RouteTrackSource. Each accepted fix
 * from updatePosition goes to updateMap. That method either jumps the overlay to the fix, or, in
 * replay or resume mode, builds a short path from the last passed route index to the fix and hands
 * it to a SmoothMover for timed animation. The passed route index is startIndex plus the mover's
 * segment index, so both are changed together under this object's lock. After placing the overlay,
 * the source is told whether its data is ready.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.GL3DModelOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.sctx.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class RouteCursorPoint
{
    protected AMap map;
    /**
     * Supplies the route polyline on every update and receives the data-ready flag. When null
     * there is no route, so updates fall into the no-route branch of updateMap.
     */
    private RouteTrackSource callback;
    private BasePointOverlay overlay;
    private SmoothMover smoothMover;

    private LatLng targetPosition = null;
    private float heading = 0.0f;
    /**
     * Path length in meters below which moveAlongRoute animates. At or above it the overlay jumps
     * straight to the fix.
     */
    private int smoothDistanceLimit = 800;

    /**
     * Route index of the latest accepted fix; updatePosition only lets it grow unless replaying.
     */
    private int currentIndex = 0;
    /**
     * Route index at which the mover's current path starts. Adding the mover's segment index gives
     * the route vertex last passed.
     */
    private int startIndex = 0;

    /**
     * Animation time in milliseconds; the constructor turns the default 10000 into 10 seconds on
     * the mover.
     */
    private int durationMs = 10000;
    /**
     * Set by resetPath and consumed once by moveAlongRoute to restart index counting from 0.
     */
    private boolean needReset = false;
    private boolean following = true;

    /**
     * Remembered so each move shows or hides the overlay the same way.
     */
    private boolean visible = true;

    /**
     * Uses a 3D model when options enable 3D mode and the map returns one. Otherwise it adds a
     * flat marker centred on its anchor at z-index 2 with the car icon, plus rotating icons in
     * rotating mode. With null options no overlay is made, and the mover then creates no executor.
     */
    public RouteCursorPoint(AMap map, RouteTrackSource callback, RouteOverlayOptions options)

    {
        this.map = map;
        this.callback = callback;
        BasePointOverlay marker = null;
        if(options != null)
        {
            if (options.is3DModeOpen()) {
                GL3DModelOptions glOptions = options.getGl3DModelOptions();
                if (glOptions != null) {
                    BasePointOverlay gl3dModel = this.map.addGL3DModel(glOptions);
                    if (gl3dModel != null) {
                        marker = gl3dModel;
                    }
                }
            }

            if(marker == null)
            {
                MarkerOptions markerOptions = new MarkerOptions().setFlat(true).zIndex(2.0f).anchor(0.5f, 0.5f);
                markerOptions.title("car").snippet("car des").icon(options.getCarDescriptor());
                if (options.isRotatingMode()) {
                    markerOptions.rotatingIcons((ArrayList) options.getRotatingIcons(),options.getAngleOffset());
                }
                marker = this.map.addMarker(markerOptions);
            }
        }
        this.overlay = marker;

        this.smoothMover = new SmoothMover(overlay);
        // 10000 / 1000 = 10 seconds; later changes go through setDurationMs, which adds one
        // second.
        this.smoothMover.setDurationSeconds(durationMs / 1000);
    }
    /**
     * Position and heading are stored even when the fix is dropped. A fix whose route index is
     * below currentIndex is dropped unless replaying, where going back is allowed.
     */
    public final void updatePosition(LocationInfo locationInfo,boolean replay,int lastStrategy,boolean resumememory) {

        if (locationInfo != null) {
            this.targetPosition = locationInfo.getPosition();
            this.heading = locationInfo.getHeading();
            int curIndex = locationInfo.getIndex();
            if (replay || (curIndex >= this.currentIndex))
            {
                this.currentIndex = curIndex;

                this.following = locationInfo.isFollowing();
                updateMap(replay,lastStrategy, resumememory);

            }

        }
    }

    public final BasePointOverlay getOverlay()
    {
        if (this.smoothMover != null) {
            return this.smoothMover.getOverlay();
        }
        return null;
    }

    public final LatLng getPosition()
    {
        return this.smoothMover.getPosition();
    }

    /**
     * Locked so startIndex and the segment index are read as a pair while updateMap rewrites them.
     * Example: a path started at route index 12 with the mover on its segment 2 reports 14.
     */
    public final int getPassedIndex()
    {
        synchronized (this) {
            return this.startIndex + this.smoothMover.getSegmentIndex();
        }
    }

    /**
     * Pauses before locking, then zeroes both parts of the passed index.
     */
    public final void reset()
    {
        this.smoothMover.pause();
        synchronized (this) {
            this.smoothMover.resetSegmentIndex();
            this.startIndex = 0;
        }
    }

    private List<LatLng> getRoutePoints()
    {
        return this.callback == null ? null : this.callback.getPolylinePoints();
    }

    /**
     * Route plus fix with replay or resume goes to moveAlongRoute. Route plus fix otherwise jumps
     * to the fix, applies its heading and anchors startIndex at currentIndex. With no route, the
     * overlay is shown at the fix and start is called, which resumes a paused animation. A route
     * with no fix does nothing.
     */
    private synchronized void updateMap(boolean replay,int lastStrategy, boolean resumeMemory)
    {
        try
        {
            List<LatLng> points = getRoutePoints();
            boolean isRouteReady = (points != null) && (points.size() > 0) && (this.targetPosition != null);

            if (isRouteReady) {
                if (replay || resumeMemory) {

                    moveAlongRoute(replay,lastStrategy);

                } else if ((this.smoothMover != null) && (this.smoothMover.getOverlay() != null)) {
                    this.smoothMover.pause();
                    this.smoothMover.setPosition(this.targetPosition);
                    this.smoothMover.resetSegmentIndex();
                    this.startIndex = this.currentIndex;
                    this.smoothMover.setHeading(this.heading);

                    notifyCallback(lastStrategy);

                }

            } else {
                List<LatLng> routePoints = getRoutePoints();
                if (((routePoints == null) || (routePoints.size() <= 0)) && (this.smoothMover != null)) {
                    this.smoothMover.setVisible(this.visible);
                    this.smoothMover.pause();
                    this.smoothMover.setPosition(this.targetPosition);
                    this.smoothMover.start();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Failures are logged and reported rather than thrown back to the caller of
            // updatePosition.
            ErrorReporter.report(e, getClass().getSimpleName(), "addToMap");
        }
    }

    /**
     * Called under updateMap's lock; the inner synchronized block re-enters the same monitor.
     */
    private void moveAlongRoute(boolean replay,int lastStrategy)
    {
        this.smoothMover.pause();

        this.smoothMover.setVisible(this.visible);

        synchronized (this) {
            List<LatLng> path = new ArrayList();
            LatLng moverPosition = this.smoothMover.getPosition();
            List<LatLng> points = getRoutePoints();
            if (this.needReset) {
                this.startIndex = 0;
                this.smoothMover.resetSegmentIndex();
                this.needReset = false;
            } else {
                // Adds the segments the mover passed on its previous path, so startIndex again
                // points at the route vertex last passed.
                this.startIndex += this.smoothMover.getSegmentIndex();
            }
            // Replay jumps instead of animating and turns the overlay toward the next route
            // vertex. The angle is 360 minus that bearing plus the camera bearing, e.g. bearing 90
            // with camera bearing 30 gives 300.
            if (replay)
            {
                this.smoothMover.setPosition(this.targetPosition);
                if (this.currentIndex + 1 < points.size())
                {
                    float angle = RouteUtil.calcBearing(this.targetPosition, points.get(this.currentIndex + 1));
                    float rotate = 360.0F - angle + this.map.getCameraPosition().bearing;
                    if (this.smoothMover.getOverlay() != null) {
                        this.smoothMover.getOverlay().setRotateAngle(rotate);
                    }
                }
                this.smoothMover.resetSegmentIndex();
                this.startIndex = this.currentIndex;

                notifyCallback(lastStrategy);
                return;
            }

            // The path covers route vertices startIndex to currentIndex + 1, clamped to the route
            // size. Example: startIndex 3, currentIndex 5 and 10 points take points 3 to 6. The
            // first is then replaced by the overlay's position and the last by the fix.
            int endIndex = this.currentIndex + 1;
            if (endIndex > points.size())
            {
                endIndex = points.size();
            }

            // A startIndex past endIndex falls to the else branch, which re-anchors at
            // currentIndex and tells the source its data is not ready.
            if ((points != null) && (points.size() > 0) && (this.startIndex <= endIndex) && (endIndex <= points.size()))
            {

                for (int i = this.startIndex; i <= endIndex; i++)
                {
                    if (i < points.size())
                    {

                        LatLng p = points.get(i).clone();

                        path.add(p);
                    }
                }
                // No vertex was in range, so nothing moves and the source is not notified.
                if (path.size() == 0) {
                    return;
                }
                if (moverPosition != null)
                {
                    path.set(0, moverPosition);
                }
                path.set(path.size() - 1, this.targetPosition);

                float totalDistance = 0.0F;
                if (path.size() > 1)
                {
                    for (int i = 0; i < path.size() - 1; i++)
                    {
                        totalDistance += AMapUtils.calculateLineDistance(path.get(i), path.get(i + 1));
                    }
                }
                // Example: with the default limit of 800, a 650 m path is animated over the set
                // duration, while a 900 m path jumps.
                if (totalDistance < this.smoothDistanceLimit) {
                    moveAlongPath(path);
                } else if ((this.smoothMover != null) && (this.smoothMover.getOverlay() != null)) {
                    this.smoothMover.pause();
                    this.smoothMover.setPosition(this.targetPosition);
                    this.smoothMover.resetSegmentIndex();

                    this.startIndex = this.currentIndex;
                    if (this.currentIndex + 1 < points.size()) {
                        float angle = RouteUtil.calcBearing(this.targetPosition, points.get(this.currentIndex + 1));
                        float rotate = 360.0F- angle+ this.map.getCameraPosition().bearing;
                        this.smoothMover.getOverlay().setRotateAngle(rotate);
                    }


                }

                notifyCallback(lastStrategy);
            }
            else
            {
                this.smoothMover.resetSegmentIndex();
                this.startIndex = this.currentIndex;
                if (this.callback != null) {
                    this.callback.setDataReady(false);
                }
            }
        }
    }
    /**
     * setPath stops any running task and puts the overlay on the first point; start then launches
     * a new animation task.
     */
    private void moveAlongPath(List<LatLng> path)
    {
        this.smoothMover.pause();
        this.smoothMover.setPath(path);
        boolean isArrive = false;
        if (path.size() > 1) {
            float distance = AMapUtils.calculateLineDistance(path.get(0), path.get(1));
            isArrive = distance < 5.0F;
        }
        this.smoothMover.start();
        List<LatLng> checkPoints = getRoutePoints();
        // a very short first segment is not rotated by the mover, so set the heading here
        if (isArrive && (checkPoints != null))
        {
            float bearing = RouteUtil.calcBearing(path.get(0), path.get(1));
            bearing = 360.0F - bearing + this.map.getCameraPosition().bearing;
            this.smoothMover.getOverlay().setRotateAngle(bearing);
        }
    }

    /**
     * A strategy value of 4 leaves the source's data-ready flag untouched; any other value sets it
     * to true.
     */
    private void notifyCallback(int strategy)
    {
        if(strategy==4) {
            return;
        }
        if (this.callback != null) {
            this.callback.setDataReady(true);
        }
    }

    /**
     * Meters; see smoothDistanceLimit for how it picks between animating and jumping.
     */
    public final void setSmoothDistanceLimit(int limit)
    {
        this.smoothDistanceLimit = limit;
    }

    /**
     * Destroys the mover first, which stops its worker and removes the same overlay, then drops
     * this reference.
     */
    public final void destroy()
    {
        this.smoothMover.destroy();
        if(overlay != null) {
            this.overlay.remove();
            overlay = null;
        }
    }

    public final void pauseMove()
    {
        this.smoothMover.pause();
    }

    public final void setVisible(boolean v) {
        if (this.smoothMover != null) {
            this.smoothMover.setVisible(v);
        }
        this.visible = v;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }

    /**
     * Example: 5000 ms becomes 5000 / 1000 + 1 = 6 seconds on the mover, and any value under 1000
     * gives 1 second.
     */
    public final void setDurationMs(long newDuration)
    {
        this.smoothMover.pause();
        this.durationMs = (int)newDuration;
        if (this.smoothMover != null)
        {
            this.smoothMover.setDurationSeconds(this.durationMs / 1000 + 1);
        }
    }

    public final boolean isFollowing()
    {
        return this.following;
    }

    /**
     * Only raises the flag; the indexes are cleared on the next moveAlongRoute.
     */
    public final void resetPath()
    {
        this.needReset = true;
        if (this.smoothMover != null)
        {
            this.smoothMover.pause();
        }
    }

    /**
     * Manual placement turns following off. When replaying and the jump is at most 800 m, it
     * animates a two-point path; otherwise it sets the position directly. The early return
     * compares references, so an equal but distinct LatLng still moves.
     */
    public final void setPosition(LatLng position,boolean replay)
    {
        if(overlay != null)
        {

            LatLng cur= overlay.getPosition();
            if(cur == position){
                return;
            }
            smoothMover.pause();
            overlay.setVisible(visible);
            following = false;
            if((cur!=null)&&replay&&!(AMapUtils.calculateLineDistance(cur,position)>800.0F)){
                List<LatLng> path = new ArrayList<>();
                path.add(cur);
                path.add(position);
                moveAlongPath(path);

            }
            else{
                overlay.setPosition(position);
            }

        }

    }

}
