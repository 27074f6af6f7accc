/*
 * Animates a point overlay along a polyline at constant speed, so the whole path takes durationMs.
 * setPath stores the points and their segment lengths and puts the overlay on the first point.
 * start hands a MoveTask to a worker thread, which every 20 ms turns elapsed time into a distance
 * along the path, finds the segment it falls in, interpolates in projected map coordinates and
 * turns the overlay to that segment. pause and start shift the clock so the distance picks up
 * where it stopped. The task and callers share state, stopRequested and segmentIndex, while the
 * point lists are guarded by lock.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SmoothMover
{
    /**
     * Index in points of the segment the overlay is on; RouteCursorPoint adds it to its own route
     * offset.
     */
    private int segmentIndex = 0;
    /**
     * Sum of segmentLengths in meters; with durationMs it fixes the speed, e.g. 80 m over 10000 ms
     * moves 8 m per second.
     */
    private double totalLength = 0.0D;
    private double remainingDistance = 0.0D;
    private long durationMs = 10000L;
    private long startTimeMs = System.currentTimeMillis();

    /**
     * Sleep between frames, about 50 frames per second; awaitStop also derives its wait from it.
     */
    private long frameIntervalMs = 20L;
    private LinkedList<LatLng> points = new LinkedList();
    private LinkedList<Double> segmentLengths = new LinkedList();

    /**
     * Held by setPath, destroy and each frame of MoveTask, so a frame never sees partly rebuilt
     * lists.
     */
    private Object lock = new Object();

    private BasePointOverlay overlay = null;
    /**
     * Ends the frame loop; each new task clears it when it begins running.
     */
    AtomicBoolean stopRequested = new AtomicBoolean(false);

    private ExecutorService executor;
    private int state = MoveState.IDLE;
    private long pauseTimeMs;

    /**
     * No executor is made for a null overlay. The pool has at most two threads and a
     * SynchronousQueue, so execute hands the task straight to a thread or throws when none can
     * take it, which start catches.
     */
    public SmoothMover(BasePointOverlay overlay)
    {
        if (overlay != null)
        {
            this.executor = new ThreadPoolExecutor(1, 2, 5L, TimeUnit.SECONDS, new SynchronousQueue(), new MoveThreadFactory());

            this.overlay = overlay;
        }
    }

    /**
     * Pauses, copies the non-null points, recomputes segment lengths and totalLength, puts the
     * overlay on the first point and stops any running task. Null or fewer than two points leave
     * the old path in place.
     */
    public final void setPath(List<LatLng> polylinePoints)
    {
        synchronized (this.lock)
        {
            try
            {
                if (polylinePoints == null) {
                    return;
                }
                if (polylinePoints.size() < 2) {
                    return;
                }
                pause();
                this.points.clear();

                for (LatLng point : polylinePoints) {
                    if (point != null) {
                        this.points.add(point);
                    }
                }
                this.segmentLengths.clear();
                this.totalLength = 0.0D;
                for (int i = 0; i < this.points.size() - 1; i++) {
                    double segmentLen = AMapUtils.calculateLineDistance(this.points.get(i), this.points.get(i + 1));
                    this.segmentLengths.add(segmentLen);
                    this.totalLength += segmentLen;
                }
                this.remainingDistance = this.totalLength;
                LatLng startPoint = this.points.get(0);
                this.overlay.setPosition(startPoint);
                awaitStop();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only while MOVING or PAUSED. It raises the stop flag, waits up to frameIntervalMs + 20
     * = 40 ms, clears any overlay animation and returns to IDLE. Without a shutdown,
     * awaitTermination just waits out that timeout, so this is a bounded delay rather than a join.
     */
    private void awaitStop()
    {
        try
        {
            if ((this.state == MoveState.MOVING) || (this.state == MoveState.PAUSED))
            {
                this.stopRequested.set(true);
                this.executor.awaitTermination(this.frameIntervalMs + 20L, TimeUnit.MILLISECONDS);
                this.overlay.setAnimation(null);
                this.state = MoveState.IDLE;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public final void resetSegmentIndex() {
        this.segmentIndex = 0;
    }

    /**
     * Whole seconds only, stored as milliseconds.
     */
    public final void setDurationSeconds(int seconds)
    {
        this.durationMs = (seconds * 1000);
    }

    /**
     * From PAUSED it resumes the running task. From IDLE or FINISHED with points it launches a new
     * one at segment 0. Other states, or no points, do nothing.
     */
    public final void start()
    {
        if (this.state == MoveState.PAUSED)
        {
            // Example: started at 1000, paused at 4000 and resumed at 6000, startTimeMs becomes
            // 3000, so elapsed time is 3000 ms, as it was at the pause.
            this.state = MoveState.MOVING;

            // shift the start time by the paused interval
            this.startTimeMs = (System.currentTimeMillis() - this.pauseTimeMs + this.startTimeMs);
        }
        else if (((this.state == MoveState.IDLE) || (this.state == MoveState.FINISHED)) && (this.points.size() > 0))
        {
            this.segmentIndex = 0;
            // Taken at once, so a second start before the task runs launches no second task.
            this.state = MoveState.RUNNING;
            try
            {
                this.executor.execute(new MoveTask());
            } catch (Throwable e) {
                // execute throws when the pool cannot take the task; going back to IDLE lets a
                // later start try again.
                this.state = MoveState.IDLE;
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a MOVING animation pauses; the task keeps looping but skips frames until start resumes
     * it.
     */
    public final void pause()
    {
        if (this.state == MoveState.MOVING)
        {
            this.state = MoveState.PAUSED;
            this.pauseTimeMs = System.currentTimeMillis();
        }
    }

    public final BasePointOverlay getOverlay()
    {
        return this.overlay;
    }

    public final LatLng getPosition()
    {
        if (this.overlay != null) {
            return this.overlay.getPosition();
        }
        return null;
    }

    public final int getSegmentIndex()
    {
        return this.segmentIndex;
    }

    /**
     * Stops the task, removes the overlay, clears the lists, then shuts the pool down. shutdownNow
     * interrupts a sleeping worker, and the task catches the resulting exception.
     */
    public final void destroy()
    {
        try
        {
            awaitStop();
            if (this.overlay != null)
            {
                this.overlay.remove();
                this.overlay = null;
            }
            this.points.clear();
            this.segmentLengths.clear();
        }
        catch (Throwable e1)
        {
            try
            {
                e1.printStackTrace();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                return;
            }
        }
        try
        {
            this.executor.shutdownNow();
            synchronized (this.lock)
            {
                this.points.clear();
                this.segmentLengths.clear();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public final void setPosition(LatLng p)
    {
        try
        {
            if (this.overlay != null) {
                this.overlay.setPosition(p);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The overlay is turned by 360 minus the heading, the same convention the task uses for
     * segment angles.
     */
    public final void setHeading(float heading)
    {
        try
        {
            if (this.overlay != null) {
                this.overlay.setRotateAngle(360.0F - heading);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setVisible(boolean v)
    {
        try
        {
            if (this.overlay != null) {
                this.overlay.setVisible(v);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The state goes 1 → 2 when start hands out the task, 3 after the first frame, 4 on pause
     * and 5 when the loop ends. awaitStop sets it back to 1.
     */
    static final class MoveState
    {
        public static final int IDLE = 1;
        public static final int RUNNING = 2;
        public static final int MOVING = 3;
        public static final int PAUSED = 4;
        public static final int FINISHED = 5;
        private static final int[] stateValues = { 1, 2, 3, 4, 5 };
    }

    final class MoveTask
            implements Runnable
    {
        private MoveTask()
        {
        }

        /**
         * Runs on the pool thread until the stop flag is raised. The timeout branch raises it
         * after placing the overlay on the last point.
         */
        @Override
        public final void run()
        {
            try
            {
                SmoothMover.this.startTimeMs = System.currentTimeMillis();
                SmoothMover.this.state = MoveState.RUNNING;
                // Cleared here, so a stop requested before this task began running does not end
                // it.
                SmoothMover.this.stopRequested.set(false);

                while ((!SmoothMover.this.stopRequested.get()) && (SmoothMover.this.segmentIndex <= SmoothMover.this.points.size() - 1))
                {
                    synchronized (SmoothMover.this.lock)
                    {
                        // Checked again under the lock because setPath or destroy may have raised
                        // the flag while this thread waited for the lock.
                        if (SmoothMover.this.stopRequested.get()) {
                            return;
                        }
                        if (SmoothMover.this.state != MoveState.PAUSED)
                        {
                            long elapsedTime = System.currentTimeMillis() - SmoothMover.this.startTimeMs;
                            IPoint targetPos = null;
                            // Example: segments of 30 m and 50 m, duration 10000 ms, elapsed 5000
                            // ms. moveDist is 40, which passes the 30 m segment leaving 10, so the
                            // overlay is on segment 1 at 10 / 50 = 0.2 of its length.
                            if (elapsedTime <= SmoothMover.this.durationMs)
                            {
                                // distance covered so far, then locate the segment it falls into
                                double moveDist = elapsedTime * SmoothMover.this.totalLength / SmoothMover.this.durationMs;
                                SmoothMover.this.remainingDistance = (SmoothMover.this.totalLength - moveDist);

                                double posInCurSegmentPercent = 1.0D;
                                int segmentNum = 0;
                                for (; segmentNum < SmoothMover.this.segmentLengths.size(); segmentNum++)
                                {
                                    double len = SmoothMover.this.segmentLengths.get(segmentNum).doubleValue();
                                    if (moveDist <= len) {
                                        break;
                                    }
                                    moveDist -= len;
                                }
                                if (segmentNum >= SmoothMover.this.segmentLengths.size())
                                {
                                    // Placed at the end of the last segment when rounding carries
                                    // the distance past every segment.
                                    segmentNum = SmoothMover.this.segmentLengths.size() - 1;
                                    posInCurSegmentPercent = 1.0D;
                                }
                                else
                                {
                                    double curSegmentLen = SmoothMover.this.segmentLengths.get(segmentNum).doubleValue();
                                    // A zero-length segment counts as fully travelled, which
                                    // avoids a division by zero.
                                    posInCurSegmentPercent = curSegmentLen > 0.0D ? moveDist / curSegmentLen : 1.0D;
                                }
                                SmoothMover.this.segmentIndex = segmentNum;

                                LatLng startP = SmoothMover.this.points.get(segmentNum);
                                LatLng endP = SmoothMover.this.points.get(segmentNum + 1);
                                IPoint startPoint = new IPoint();
                                MapProjection.lonlat2Geo(startP.longitude, startP.latitude, startPoint);

                                IPoint endPoint = new IPoint();
                                MapProjection.lonlat2Geo(endP.longitude, endP.latitude, endPoint);

                                int deltaX = endPoint.x - startPoint.x;
                                int deltaY = endPoint.y - startPoint.y;

                                // Segments of 1 m or less keep the previous rotation.
                                if (AMapUtils.calculateLineDistance(startP, endP) > 1.0F)
                                {
                                    double y0 = startPoint.y;
                                    double y1 = endPoint.y;
                                    double x0 = startPoint.x;
                                    double x1 = endPoint.x;
                                    // atan2 of the x change over the negated y change gives the
                                    // segment angle in degrees; the overlay gets 360 minus it, as
                                    // in setHeading.
                                    float angle = (float)(Math.atan2(x1 - x0, y0 - y1) / Math.PI * 180.0D);
                                    SmoothMover.this.overlay.setRotateAngle(360.0F - angle);
                                }
                                // Linear interpolation between the projected end points, truncated
                                // to int.
                                targetPos = new IPoint((int)(startPoint.x + deltaX * posInCurSegmentPercent), (int)(startPoint.y + deltaY * posInCurSegmentPercent));
                            }
                            else
                            {
                                // Time is up: the overlay goes to the last point and the loop ends
                                // after this frame. segmentIndex is left on the last segment, e.g.
                                // 2 for four points, or 0 for a single point.
                                SmoothMover.this.stopRequested.set(true);
                                targetPos = new IPoint();
                                SmoothMover.this.segmentIndex = (SmoothMover.this.points.size() - 1);
                                LatLng stopP = SmoothMover.this.points.get(SmoothMover.this.segmentIndex);
                                SmoothMover.this.segmentIndex -= 1;
                                SmoothMover.this.segmentIndex = Math.max(SmoothMover.this.segmentIndex, 0);

                                SmoothMover.this.remainingDistance = 0.0D;

                                MapProjection.lonlat2Geo(stopP.longitude, stopP.latitude, targetPos);
                            }

                            // setGeoPoint takes the projected point directly. Marking the state
                            // MOVING after each drawn frame is what lets pause act.
                            SmoothMover.this.overlay.setGeoPoint(targetPos);
                            SmoothMover.this.state = MoveState.MOVING;
                        }
                    }

                    // Sleeps outside the lock so setPath and destroy can take it between frames.
                    Thread.sleep(SmoothMover.this.frameIntervalMs);
                }
                // Reached only when the loop condition fails; an exception or the in-lock return
                // skips it.
                SmoothMover.this.state = MoveState.FINISHED;
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Names the worker threads; the pool may create up to two.
     */
    final class MoveThreadFactory
            implements ThreadFactory
    {
        private MoveThreadFactory() {}

        @Override
        public final Thread newThread(Runnable r)
        {
            return new Thread(r, "MoveSmoothThread");
        }
    }
}
