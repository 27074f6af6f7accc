/*
 * Runs a driver session and a passenger session of the same order side by side against the track
 * server and its channels, and checks what the passenger's map and callback show. Setup wraps
 * three server routes so each answered body is also queued, opens the channels, places the device
 * at CAR and creates both managers. The passenger callback turns errors, driver positions and
 * status changes into entries of one event queue. Tests set the order on both sides, move the
 * device with fix, and wait on the queues or on the passenger map's polylines and markers. Some
 * tests replace a server route to force failures.
 */
package com.amap.api.col.driver;

import static com.amap.api.col.driver.RouteSessions.await;
import static com.amap.api.col.driver.RouteSessions.closeChannels;
import static com.amap.api.col.driver.RouteSessions.fix;
import static com.amap.api.col.driver.RouteSessions.idleLoopers;
import static com.amap.api.col.driver.RouteSessions.markerAt;
import static com.amap.api.col.driver.RouteSessions.openChannels;
import static com.amap.api.col.driver.RouteSessions.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.sctx.CarInfo;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.PassengerRouteManager;
import com.amap.sctx.PassengerSelectRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.tsapi.ChannelServer;
import com.amap.tsapi.TrackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A passenger session through PassengerRouteManager and PassengerSelectRouteManager, as a
 * passenger app runs it on its map, against the track server and its long connections, with a
 * driver session of the same order (DriverRouteManager on a map of its own) uploading. The device's
 * fixes, from Robolectric's location service, reach both sides.
 */
@RunWith(RobolectricTestRunner.class)
public class PassengerRouteManagerTest {
    /**
     * PICKUP lies 0.005 degrees north of CAR, and DROPOFF lies 0.005 degrees north of and 0.01
     * east of PICKUP. A route through the corner 116.4,39.91 therefore makes a right angle.
     */
    private static final LatLng CAR = new LatLng(39.900, 116.400);
    private static final LatLng PICKUP = new LatLng(39.905, 116.400);
    private static final LatLng DROPOFF = new LatLng(39.910, 116.410);

    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final TrackServerRule trackServer = new TrackServerRule();
    private ChannelServer channels;
    private final AMap map = new MapView(context).getMap();
    /** The passengers' positions and the vehicles' track points that the track service took. */
    private final BlockingQueue<JSONObject> uploads = new LinkedBlockingQueue<JSONObject>();
    /** The drivers' track uploads that the track service took. */
    private final BlockingQueue<JSONObject> tracks = new LinkedBlockingQueue<JSONObject>();
    /** What the passenger session told the app, in order: the driver's positions, and texts. */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private DriverRouteManager driver;
    private PassengerRouteManager passenger;

    @Before
    public void startSessions() throws Exception {
        // The one-element array lets the lambda reach the Route that route() returns, which exists
        // only after the lambda is built. The lambda answers through that Route first and records
        // the body afterwards. Paths ending in track/upload go to tracks, so
        // v1/traffic/track/upload is counted as a track. v1/traffic/track/userinfo/upload and
        // v1/data/vehicle go to uploads.
        for (String path : new String[] {"v1/traffic/track/userinfo/upload", "v1/data/vehicle", "v1/traffic/track/upload"}) {
            TrackServer.Route[] taken = new TrackServer.Route[1];
            taken[0] = trackServer.server.route(path, call -> {
                Object answer = taken[0].answer(call);
                (path.endsWith("track/upload") ? tracks : uploads).add(new JSONObject(call.text));
                return answer;
            });
        }
        channels = openChannels(trackServer.server);
        fix(CAR);
        driver = new DriverRouteManager(context, new MapView(context).getMap(), new RouteOverlayOptions());
        passenger = new PassengerRouteManager(context, map, new RouteOverlayOptions());
        passenger.setRouteCallback(new PassengerRouteManager.PassengerRouteCallback() {
            @Override
            public void onError(int code, String detail) {
                events.add("error " + code);
            }

            @Override
            public void onDriverPositionChange(LatLng position) {
                events.add(position);
            }

            @Override
            public void onRouteStatusChange(int orderState, float reserved, long reservedTime, float remainingDistance,
                    long remainingTime) {
                // A status change becomes text such as state 1: 556.0 m, 56 s, with the float
                // distance printed with its decimal; the tests match this text exactly.
                events.add("state " + orderState + ": " + remainingDistance + " m, " + remainingTime + " s");
            }
        });
    }

    @After
    public void destroy() throws Exception {
        passenger.destroy();
        driver.destroy();
        closeChannels(channels);
    }

    /** The driver and the passenger both take the order into the state. */
    private void order(String orderId, int state) throws Exception {
        driver.setOrderLatLng(new OrderProperty(0, orderId), PICKUP, DROPOFF);
        driver.setOrderState(state);
        passenger.setOrderProperty(new OrderProperty(0, orderId), PICKUP, DROPOFF);
        passenger.setOrderState(state);
    }

    @Test
    public void driversCarAndRouteAreShownWithTheRemainingDistanceAndTime() throws Exception {
        order("p1", 1);

        // await returns the matching event. The first driver position must be CAR. Then comes the
        // status for 556 m and 56 s from CAR to PICKUP, and then a two-point line with the car's
        // marker.
        assertEquals(CAR, await(events, LatLng.class::isInstance));
        await(events, "state 1: 556.0 m, 56 s"::equals);
        until(() -> lineOf(CAR, PICKUP) && markerAt(map, CAR));
    }

    @Test
    public void pushedTrackMovesTheCar() throws Exception {
        order("p2", 1);
        await(events, CAR::equals);
        // from now on the passenger's polls fail, and only pushes tell it of the driver
        trackServer.server.route("v1/traffic/track/query", call -> TrackServer.error(20000, "INVALID_PARAMS", ""));
        LatLng driven = new LatLng(39.902, 116.400);

        fix(driven);
        // Replanning after the fix makes the driver's new route start at the driven point, 334 m
        // and 33 s from PICKUP.
        driver.reCalculateRoute();

        await(events, event -> event instanceof LatLng && near(driven, (LatLng) event));
        // drawn idles the loopers first, so the line is checked only after the sessions have
        // processed the pushed route.
        await(events, event -> "state 1: 334.0 m, 33 s".equals(event) && drawn(driven, PICKUP));
    }

    @Test
    public void passengersPositionReachesTheDriversQueryAndTheWalkToThePickupIsDrawn() throws Exception {
        passenger.setLocalWalkEnabled(true);
        order("p3", 1);
        await(events, event -> String.valueOf(event).startsWith("state 1: "));
        LatLng walking = new LatLng(39.9052, 116.4003);

        fix(walking);

        // The walk line has three points, the passenger's fix twice and then PICKUP, each compared
        // within a metre.
        until(() -> lineOf(walking, walking, PICKUP));
        await(uploads, upload -> "p3".equals(upload.optString("id"))
                && walking.equals(RouteUtil.parseLatLng(upload.getString("location"))));
        // The user info query for p3 returns the position the passenger uploaded.
        UserInfoQueryResult query = (UserInfoQueryResult) new UserInfoQueryRequest(context, new UserIdParam("p3")).execute();
        assertEquals(walking, query.data.location);
    }

    @Test
    public void wayPointChangeIsSentAndConfirmedByTheDriversRoute() throws Exception {
        order("p4", 3);
        await(events, event -> String.valueOf(event).startsWith("state 3: "));
        LatLng wayPoint = new LatLng(39.903, 116.405);

        passenger.setWayPoints(Arrays.asList(wayPoint));

        // Both errors arrive, in this order, after setWayPoints. The server then holds the way
        // point as longitude,latitude, so 39.903, 116.405 becomes 116.405,39.903.
        await(events, "error 1004"::equals);
        await(events, "error 1008"::equals);
        assertEquals("116.405,39.903", trackServer.server.order("p4").wayPoints.getString("viaPoints"));
        until(() -> markerAt(map, wayPoint));
    }

    @Test
    public void passedTraceInTripRunsThroughTheDriversTrackUpToTheRoute() throws Exception {
        passenger.drawPassedTrace(true);
        OrderProperty order = new OrderProperty(0, "p7");
        order.setServiceId("service-1");
        order.setCarInfo(new CarInfo("car-1", "A12345", "010", 0, 0));
        driver.setOrderLatLng(order, PICKUP, DROPOFF);
        driver.setOrderState(3);
        passenger.setOrderProperty(order, PICKUP, DROPOFF);
        passenger.setOrderState(3);
        await(events, event -> String.valueOf(event).startsWith("state 3: "));
        LatLng driven = new LatLng(39.901, 116.400);
        fix(driven);
        // Coordinates in these bodies are printed without trailing zeros, so the fix 39.901,
        // 116.400 appears as 116.4,39.901.
        await(uploads, upload -> upload.toString().contains("\"location\":\"116.4,39.901\""));

        driver.reCalculateRoute();

        // the trace driven, up to the route's start, and then the route
        await(events, event -> String.valueOf(event).startsWith("state 3: ") && drawn(driven, driven, DROPOFF));
    }

    @Test
    public void routeChosenBeforeTheTripBecomesTheOrdersRouteForTheDriver() throws Exception {
        // The driver is configured to follow the route. In trip, its track upload therefore runs
        // along the route the passenger chose.
        driver.setRouteConfig(new RouteConfig().setFollowRoute(true));
        order("p5", 1);
        PassengerSelectRouteManager select = new PassengerSelectRouteManager(passenger);
        BlockingQueue<Object> choice = new LinkedBlockingQueue<Object>();
        select.changeSelectMap(new MapView(context).getMap());
        select.setSelectCallback(new PassengerSelectRouteManager.PassengerRouteSelectCallback() {
            @Override
            public void onSelectRoute(List<NaviPathInfo> routes) {
                choice.add(routes);
            }

            @Override
            public void onFocusRoute(RouteSegmentData route) {
            }

            @Override
            public void onError(int code, String detail) {
                choice.add(code);
            }
        });

        select.startPassengerSelectRoute();

        @SuppressWarnings("unchecked")
        List<NaviPathInfo> routes = (List<NaviPathInfo>) await(choice, List.class::isInstance);
        // Two routes are offered, the second one longer. Choosing it is answered with code 3003,
        // after which the server stores its routeID and DROPOFF, 116.41,39.91, as the end point.
        assertEquals(2, routes.size());
        assertTrue(routes.get(1).getDistance() > routes.get(0).getDistance());
        select.selectRoute(routes.get(1).getRouteId());
        await(choice, Integer.valueOf(3003)::equals);
        JSONObject route = trackServer.server.order("p5").route;
        assertEquals(routes.get(1).getRouteId(), route.getString("routeID"));
        assertEquals("116.41,39.91", route.getJSONObject("endPoint").getString("location"));
        // in trip the driver restores the chosen route, turning at the corner, and uploads it
        driver.setOrderState(3);
        // The track's points are PICKUP, then the corner at PICKUP's longitude and DROPOFF's
        // latitude, then DROPOFF.
        await(tracks, track -> "116.4,39.905;116.4,39.91;116.41,39.91".equals(track.optString("points")));
    }

    @Test
    public void failedPollsGiveWayToALocallySearchedRoute() throws Exception {
        // With the retry limit at 3, three poll failures (2001) come before 1002. After that, the
        // route is searched locally from the position the callback gives, which is CAR.
        passenger.setRetryCountLimit(3);
        passenger.setDriverPositionCallback(() -> CAR);
        // the track service has no track of the order: its driver uploads nothing
        passenger.setOrderProperty(new OrderProperty(0, "p6"), PICKUP, DROPOFF);
        passenger.setOrderState(1);

        for (int failures = 0; failures < 3; failures++) {
            await(events, "error 2001"::equals);
        }
        await(events, "error 1002"::equals);
        until(() -> lineOf(CAR, PICKUP));
    }

    /** Whether the map shows the line, once the sessions' threads have done what they were given. */
    private boolean drawn(LatLng... points) {
        idleLoopers();
        return lineOf(points);
    }

    /** Whether the map has a line through the points, each within a metre. */
    private boolean lineOf(LatLng... points) {
        for (Polyline line : map.getPolylines()) {
            // A line matches only when it has the same number of points and each point lies within
            // a metre of its partner, in order. The first match ends the search; a map without
            // polylines gives false.
            boolean same = line.getPoints().size() == points.length;
            for (int i = 0; same && i < points.length; i++) {
                same = near(points[i], line.getPoints().get(i));
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    private static boolean near(LatLng point, LatLng other) {
        // Points less than one metre apart, by the map library's straight-line distance, count as
        // the same point.
        return AMapUtils.calculateLineDistance(point, other) < 1;
    }
}
