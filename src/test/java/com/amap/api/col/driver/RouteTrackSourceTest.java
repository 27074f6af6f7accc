/*
 * Builds a RouteTrackSource as the passenger side does, on a real MapView under Robolectric with
 * native graphics, and checks what it leaves on the map: polylines with their texture indices and
 * textures, markers, z-order, the car marker's moving position and the camera. Each test first
 * sets RouteOverlayOptions, then constructs the overlay, feeds a RouteProgressSink to updateRoute
 * and runs the overlay's worker looper with idleOverlayWorker, so the queued drawing has happened
 * before the asserts. Textures and icons are compared by the colour of their top-left pixel. Every
 * test must assign overlay, because teardown destroys it.
 */
package com.amap.api.col.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.sctx.RouteOverlayOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The route overlay on the stand-in map, made and updated as the passenger and driver code make
 * and update it ("RouteOverlay" there), with the bundled textures and markers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteTrackSourceTest {
    /** A zigzag of about 100 m legs, east then north in turn. */
    private static final List<LatLng> ROUTE = Arrays.asList(new LatLng(39.900, 116.400),
            new LatLng(39.900, 116.401), new LatLng(39.901, 116.401), new LatLng(39.901, 116.402),
            new LatLng(39.902, 116.402), new LatLng(39.902, 116.403));

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so every test gets its own view, map and options.
     */
    private final MapView mapView = new MapView(context);
    private final AMap map = mapView.getMap();
    /**
     * passengerOverlay reads these options when it builds the overlay, so a test must change them
     * before that call.
     */
    private final RouteOverlayOptions options = new RouteOverlayOptions();
    /**
     * Must be set by every test; destroyOverlay calls destroy on it after each one.
     */
    private RouteTrackSource overlay;

    @After
    public void destroyOverlay() {
        overlay.destroy();
    }

    @Test
    public void routeUpdateDrawsTheLineByTrafficWithStartEndAndWayPointMarkers() {
        overlay = passengerOverlay(ROUTE.get(0), ROUTE.get(5), null);
        LatLng wayPoint = new LatLng(39.9015, 116.4015);
        // The way point sits halfway between ROUTE[2] and ROUTE[3], off both route points, so its
        // marker can be found by position alone.
        overlay.showTips(Collections.singletonList(new GuidePoint(2, "u1", wayPoint, 0)));
        RouteProgressSink route = route(3, ROUTE.get(1));
        // Each range covers point indices [from, to) and gives them its status, which becomes the
        // point's texture index: points 0 and 1 get 1, points 2 and 3 get 3, points 4 and 5 get 2,
        // giving the list asserted below.
        route.setTrafficStatus(Arrays.asList(new TrafficStatus(0, 2, 1), new TrafficStatus(2, 4, 3),
                new TrafficStatus(4, 6, 2)));
        // The drawing is handed to the overlay's worker thread; without idleOverlayWorker the map
        // would still hold no polyline.
        overlay.updateRoute(route, true, 2, false);
        idleOverlayWorker();

        Polyline line = single(map.getPolylines());
        assertEquals(ROUTE, line.getPoints());
        // One texture index per route point; the texture list is indexed by that status, so
        // entries 1, 2 and 3 are the ones checked.
        assertEquals(Arrays.asList(1, 1, 3, 3, 2, 2), line.getCustomTextureIndex());
        List<BitmapDescriptor> textures = line.getCustomTextureList();
        assertEquals(Color.rgb(0x20, 0xB0, 0x50), colour(textures.get(1)));
        assertEquals(Color.rgb(0xF5, 0xC0, 0x00), colour(textures.get(2)));
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), colour(textures.get(3)));
        assertEquals(Color.rgb(0x20, 0xA0, 0x40), colour(markerAt(ROUTE.get(0), "start").getIcon()));
        assertEquals(Color.rgb(0xE0, 0x30, 0x30), colour(markerAt(ROUTE.get(5), "end").getIcon()));
        // The way point's marker has a null title, unlike the start and end markers.
        assertEquals(Color.rgb(0x80, 0x40, 0xC0), colour(markerAt(wayPoint, null).getIcon()));
        // On the first update the car marker is placed straight at the car position, with no
        // movement in between.
        assertEquals(ROUTE.get(1), overlay.getCarOverlay().getPosition());
    }

    @Test
    public void secondUpdateMovesTheCarAlongThePointsToItsNewPosition() throws Exception {
        options.intervalForRefreshDriverPosition(3000);
        overlay = passengerOverlay(ROUTE.get(0), ROUTE.get(5), null);
        RouteProgressSink route = route(3, ROUTE.get(0));
        // The first update puts the car at ROUTE[0]; the second, with false, must move it along
        // the route to ROUTE[3] rather than jump.
        overlay.updateRoute(route, true, 2, false);
        route.setCarPosition(ROUTE.get(3));
        overlay.updateRoute(route, false, 2, false);

        // Positions are sampled every 25 ms of wall time until the car is within near() of
        // ROUTE[3] or 15 s pass.
        List<LatLng> passed = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        LatLng car = overlay.getCarOverlay().getPosition();
        while (!near(car, ROUTE.get(3)) && System.currentTimeMillis() < deadline) {
            passed.add(car);
            // The mover draws a frame every 20 ms of wall time over the 4 s it is given.
            Thread.sleep(25);
            car = overlay.getCarOverlay().getPosition();
        }
        assertTrue("the car reached its position, at " + car, near(car, ROUTE.get(3)));
        // More than 20 samples means at least about 500 ms (20 × 25 ms) of visible motion before
        // arrival.
        assertTrue(passed.size() > 20);
        double progress = 0;
        for (LatLng point : passed) {
            // Finds the nearest point on the first three legs (ROUTE[0] to ROUTE[3]); first is the
            // index of the leg's start point.
            Pair<Integer, LatLng> onRoute = SpatialRelationUtil.calShortestDistancePoint(ROUTE.subList(0, 4), point);
            // Every sampled position lies within 0.5 m of a leg, so the car follows the corners
            // instead of cutting them.
            assertTrue(point + " off the route", AMapUtils.calculateLineDistance(onRoute.second, point) < 0.5);
            // Distance along the route is the length of the legs before this one plus the distance
            // from the leg's start; for a point on the leg starting at index 2, that is leg 0 plus
            // leg 1 plus the part of leg 2 already covered.
            double along = length(ROUTE.subList(0, onRoute.first + 1))
                    + AMapUtils.calculateLineDistance(ROUTE.get(onRoute.first), point);
            // Progress may not drop by more than 0.5 m between samples, a margin for rounding of
            // the marker's coordinates.
            assertTrue("went back at " + point, along > progress - 0.5);
            progress = along;
        }
        // With the car at ROUTE[3], the controller reports 2, one below that point's index.
        assertEquals(2, overlay.getCarController().getPassedIndex());
    }

    @Test
    public void alternativeRoutesDrawAsSegmentLinesAndATapSelectsOne() {
        List<RouteSegmentData> chosen = new ArrayList<>();
        // Each route the listener is given is collected here, so the tap's result can be checked.
        overlay = passengerOverlay(ROUTE.get(0), ROUTE.get(5), chosen::add);
        overlay.enableTrafficUpdate();
        // The main route bends north and the other south of the straight line from start to end,
        // so the two lines share only their end points and a tap at the other's middle point can
        // hit only it.
        RouteSegmentData main = alternative("main", new LatLng(39.903, 116.401), true);
        RouteSegmentData other = alternative("other", new LatLng(39.897, 116.401), false);
        RouteProgressSink route = new RouteProgressSink();
        route.setNaviPaths(Arrays.asList(main, other));
        // The five-argument update draws each navi path as its own polyline instead of one route
        // line.
        overlay.updateRoute(route, true, 2, false, true);
        idleOverlayWorker();

        assertEquals(2, map.getPolylines().size());
        Polyline mainLine = lineThrough(main.getPoints().get(1));
        Polyline otherLine = lineThrough(other.getPoints().get(1));
        // The selected route is drawn at z-index -1, above the unselected one at -2.
        assertEquals(-1, mainLine.getZIndex(), 0);
        assertEquals(-2, otherLine.getZIndex(), 0);
        // Kept to check later that the newly selected line is handed this very list object.
        List<BitmapDescriptor> selectedTextures = mainLine.getCustomTextureList();
        assertEquals(Color.rgb(0xA8, 0xDD, 0xB8), colour(otherLine.getCustomTextureList().get(1)));

        // The view needs a size and a layout before touches map onto the map; 400 × 400 puts its
        // centre at (200, 200).
        mapView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 400, 400);
        // Centring the camera on the other route's middle point puts that line under the view's
        // centre, where the tap lands.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(other.getPoints().get(1), 17, 0, 0)));
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        mapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        mapView.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 200, 0));

        // The listener is called once, with the tapped route, and the two lines swap z-indices and
        // textures.
        assertEquals(Collections.singletonList(other), chosen);
        assertEquals(-1, otherLine.getZIndex(), 0);
        assertSame(selectedTextures, otherLine.getCustomTextureList());
        assertEquals(-2, mainLine.getZIndex(), 0);
    }

    @Test
    public void passedTraceIsDrawnUpToTheCarWithThePassedTexture() {
        options.drawPassedTrace(true);
        overlay = passengerOverlay(ROUTE.get(0), ROUTE.get(5), null);
        overlay.updateRoute(route(3, ROUTE.get(3)), true, 2, false);
        idleOverlayWorker();

        Polyline passedLine = null;
        Polyline routeLine = null;
        for (Polyline line : map.getPolylines()) {
            // Only the passed trace is expected to carry a single texture, so the list's size
            // tells the two lines apart.
            if (line.getCustomTextureList().size() == 1) {
                passedLine = line;
            } else {
                routeLine = line;
            }
        }
        assertNotNull(passedLine);
        assertEquals(Color.rgb(0x9A, 0x9A, 0x9A), colour(passedLine.getCustomTextureList().get(0)));
        // The passed trace covers all route points and lies below the route line, while the route
        // line is shown only from point index 3, where the car is, so the passed part shows
        // through.
        assertEquals(ROUTE, passedLine.getPoints());
        assertTrue(passedLine.getZIndex() < routeLine.getZIndex());
        assertEquals(3, routeLine.getShownRange()[0], 1e-3);
    }

    @Test
    public void cameraFitsStartCarRouteAheadAndPassengerWhileThePassengerWaits() {
        options.margin(40, 60, 80, 20);
        LatLng destination = new LatLng(39.95, 116.45);
        // The destination lies far north-east of the route and is left out of the expected bounds
        // below.
        overlay = passengerOverlay(ROUTE.get(5), destination, null);
        LatLng passenger = new LatLng(39.9025, 116.4031);
        overlay.setExtraPoint(passenger);
        List<LatLng> toPickup = new ArrayList<>(ROUTE);
        // Moving point 0 about 0.02° west pushes it out of the expected bounds: with the car at
        // point 1, the fit covers points 1 to 5 ahead of the car plus the passenger.
        toPickup.set(0, new LatLng(39.900, 116.380));
        RouteProgressSink route = route(1, toPickup.get(1));
        route.setRoutePoints(toPickup);
        overlay.updateRoute(route, true, 2, false);
        idleOverlayWorker();

        LatLngBounds.Builder expected = LatLngBounds.builder().include(passenger);
        for (LatLng point : toPickup.subList(1, 6)) {
            expected.include(point);
        }
        LatLngBounds bounds = expected.build();
        // Gets the target and zoom the map itself computes for these bounds and the same four
        // margins set on the options.
        Pair<Float, LatLng> fit = map.calculateZoomToSpanLevel(40, 60, 80, 20, bounds.southwest, bounds.northeast);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(fit.second, camera.target);
        // The camera uses the fitted zoom but never zooms in past 17, and it stays unrotated.
        assertEquals(Math.min(fit.first, 17f), camera.zoom, 0);
        assertEquals(0, camera.bearing, 0);
    }

    @Test
    public void resumingFitsTheCameraToTheRouteLine() {
        options.margin(40, 60, 80, 20);
        overlay = passengerOverlay(ROUTE.get(0), ROUTE.get(5), null);
        overlay.updateRoute(route(3, ROUTE.get(1)), true, 2, false);
        idleOverlayWorker();
        // The camera is moved far from the route so that only resumeRoute can bring it back.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(39.95, 116.45), 17, 0, 0)));

        overlay.resumeRoute();

        // ROUTE rises in both latitude and longitude, so its first and last points are the
        // south-west and north-east corners of its bounds.
        Pair<Float, LatLng> fit = map.calculateZoomToSpanLevel(40, 60, 80, 20, ROUTE.get(0), ROUTE.get(5));
        assertEquals(fit.second, map.getCameraPosition().target);
    }

    /** The overlay as the passenger code makes it: no driver marker, its own start and end markers. */
    private RouteTrackSource passengerOverlay(LatLng start, LatLng end, RouteSelectListener listener) {
        return new RouteTrackSource(context, map, options, start, end, listener, false, false, true);
    }

    /** The route progress with the car on the route, heading along it. */
    private static RouteProgressSink route(int orderState, LatLng car) {
        RouteProgressSink route = new RouteProgressSink();
        route.setOrderState(orderState);
        route.setRoutePoints(ROUTE);
        route.setCarPosition(car);
        // The car must be one of ROUTE's points, or indexOf gives -1 and ROUTE.get(-1) throws; the
        // cap at size - 2 gives a car at ROUTE[5] the bearing of the last leg, from ROUTE[4] to
        // ROUTE[5].
        int leg = Math.min(ROUTE.indexOf(car), ROUTE.size() - 2);
        route.setBearing(RouteUtil.calcBearing(ROUTE.get(leg), ROUTE.get(leg + 1)));
        return route;
    }

    private static RouteSegmentData alternative(String id, LatLng via, boolean selected) {
        RouteSegmentData route = new RouteSegmentData();
        route.setRouteId(id);
        // Three points from ROUTE's start through the given point to its end, with one traffic
        // range covering all three.
        route.setPoints(Arrays.asList(ROUTE.get(0), via, ROUTE.get(5)));
        route.setTrafficStatus(Collections.singletonList(new TrafficStatus(0, 3, 1)));
        route.setSelected(selected);
        return route;
    }

    /** Runs what the overlay's worker thread has been handed so far. */
    private static void idleOverlayWorker() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only the overlay's own live thread is run; the main looper and any others are left
            // alone.
            if (looper.getThread().getName().equals("RouteOverlay") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    private Marker markerAt(LatLng position, String title) {
        Marker found = null;
        for (Marker marker : map.getMarkers()) {
            if (position.equals(marker.getPosition())) {
                // A second marker at the same position fails the test, so each checked position
                // has exactly one marker.
                assertNull("one marker at " + position, found);
                found = marker;
            }
        }
        assertNotNull(found);
        assertEquals(title, found.getTitle());
        return found;
    }

    private Polyline lineThrough(LatLng point) {
        for (Polyline line : map.getPolylines()) {
            if (line.getPoints().contains(point)) {
                return line;
            }
        }
        throw new AssertionError("no line through " + point);
    }

    private static <T> T single(List<T> items) {
        assertEquals(1, items.size());
        return items.get(0);
    }

    private static int colour(BitmapDescriptor descriptor) {
        // Reads pixel (0, 0); real bitmap pixels come from the native graphics mode set on the
        // class.
        return descriptor.getBitmap().getPixel(0, 0);
    }

    /** Within the map engine's whole-unit precision, a few centimetres. */
    private static boolean near(LatLng point, LatLng target) {
        // Each coordinate is compared on its own, so this is a small box around the target, not a
        // circle.
        return Math.abs(point.latitude - target.latitude) < 1e-6 && Math.abs(point.longitude - target.longitude) < 1e-6;
    }

    private static double length(List<LatLng> points) {
        double length = 0;
        // Sums consecutive legs; a single-point list, as ROUTE.subList(0, 1) for a point on the
        // first leg, gives 0.
        for (int i = 0; i + 1 < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
        }
        return length;
    }
}
