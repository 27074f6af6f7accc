/*
 * Robolectric tests of a whole DriverRouteManager session on a real AMap. Before each test,
 * startSession wraps three track-server paths so every body they take lands in uploads, tagged
 * with its path. It also opens the long-connection channels, sets the device's first fix at CAR,
 * and builds the manager with a callback that turns errors, offered routes and reached way points
 * into items on events. Each test drives the manager and then blocks on those queues with
 * RouteSessions.await and until. After each test, destroy releases the manager and the channels.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.sctx.CarInfo;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.WayPointInfo;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A driver session through DriverRouteManager as a driver app runs it, on a map, against the
 * track server and its long connections; the device's fixes come from Robolectric's location
 * service, and the navigation engine is the stand-in that drives straight legs.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverRouteManagerTest {
    /**
     * PICKUP lies 0.005 degrees of latitude north of CAR, about 556 m, which is the distance the
     * pickup route reports. DROPOFF lies 0.01 degrees of longitude east of PICKUP, about 853 m at
     * that latitude.
     */
    private static final LatLng CAR = new LatLng(39.900, 116.400);
    private static final LatLng PICKUP = new LatLng(39.905, 116.400);
    private static final LatLng DROPOFF = new LatLng(39.905, 116.410);

    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final TrackServerRule trackServer = new TrackServerRule();
    private ChannelServer channels;
    /** The bodies the track service took, each with its path as "path". */
    private final BlockingQueue<JSONObject> uploads = new LinkedBlockingQueue<JSONObject>();
    /** What the session told the app, in order. */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private final AMap map = new MapView(context).getMap();
    private final RouteOverlayOptions options = new RouteOverlayOptions();
    private DriverRouteManager manager;
    /**
     * The value onSelectRoute hands back. Tests that choose a route themselves set it to true.
     */
    private boolean waitForChoice;

    @Before
    public void startSession() throws Exception {
        for (String path : new String[] {"v1/traffic/track/upload", "v1/traffic/track/uploadOrder", "v1/data/vehicle"}) {
            // The one-slot array lets the handler reach the route it is registered as, because
            // that route exists only once route() returns. The handler reads the slot only when a
            // call comes in.
            TrackServer.Route[] taken = new TrackServer.Route[1];
            taken[0] = trackServer.server.route(path, call -> {
                // The route's answer is taken before the body is recorded, and that answer is what
                // the client gets back.
                Object answer = taken[0].answer(call);
                uploads.add(new JSONObject(call.text).put("path", call.path));
                return answer;
            });
        }
        // The channels are opened before the manager exists, so its connections have a server from
        // the start.
        channels = openChannels(trackServer.server);
        // The first fix is CAR, which is why every expected route below starts at 116.4,39.9.
        fix(CAR);
        manager = new DriverRouteManager(context, map, options);
        manager.setRouteCallback(new DriverRouteManager.DriverRouteCallback() {
            @Override
            public void onError(int code, String message) {
                // Each error arrives as one string, so tests can match it with equals or
                // startsWith.
                events.add("error " + code + " " + message);
            }

            @Override
            public void onCalculateRouteSuccess(int[] routeIds) {
            }

            @Override
            public void onCalculateRouteFailure() {
            }

            @Override
            public boolean onSelectRoute(List<NaviPathInfo> routes) {
                events.add(routes);
                return waitForChoice;
            }

            @Override
            public void onRouteStatusChange(float reserved, long reservedTime, int distance, int time) {
            }

            @Override
            public void onArrivePickUpPosition() {
            }

            @Override
            public void onArriveDestination() {
            }

            @Override
            public void onArriveWayPoint(GuidePoint wayPoint) {
                events.add(wayPoint);
            }
        });
    }

    @After
    public void destroy() throws Exception {
        manager.destroy();
        closeChannels(channels);
    }

    @Test
    public void settingAnOrderUploadsItAndOpensItsChannels() throws Exception {
        manager.setOrderLatLng(new OrderProperty(0, "o1"), PICKUP, DROPOFF);

        // Positions go up as "lng,lat", and the doubles print without trailing zeros, so 116.410
        // appears as "116.41".
        JSONObject order = await(uploads, upload -> upload.getString("path").endsWith("uploadOrder"));
        assertEquals("o1", order.getString("id"));
        assertEquals("0", order.getString("orderStatus"));
        assertEquals("116.4,39.905", new JSONObject(order.getString("startPosition")).getString("pos"));
        assertEquals("116.41,39.905", new JSONObject(order.getString("endPosition")).getString("pos"));
        // the websocket's handshake, and the push connection asking for what it has not read
        await(channels.received, frame -> frame.optInt("bizType") == 101 && frame.getString("messageId").startsWith("o1#"));
        await(channels.received, packet -> "upMsg".equals(packet.optString("name")));
    }

    @Test
    public void pickupRouteIsDrawnAndUploadedAndAFixUploadsThePosition() throws Exception {
        manager.setOrderLatLng(new OrderProperty(0, "o2"), PICKUP, DROPOFF);
        // State 1 routes from the car to PICKUP, so the uploaded route has exactly those two
        // points.
        manager.setOrderState(1);

        JSONObject route = awaitTrack(track -> track.has("points"));
        assertEquals("o2", route.getString("id"));
        assertEquals(1, route.getInt("orderstatus"));
        assertEquals("116.4,39.9;116.4,39.905", route.getString("points"));
        // The uploaded pathId is the navigation engine's current path id, written as text.
        assertEquals(String.valueOf(AMapNavi.getInstance(context).getNaviPath().getPathid()), route.getString("pathId"));
        // 556 is the distance from CAR to PICKUP in metres.
        assertEquals(556, route.getInt("distance"));
        until(() -> map.getPolylines().size() > 0
                && map.getPolylines().get(0).getPoints().equals(Arrays.asList(CAR, PICKUP)));

        LatLng driven = new LatLng(39.902, 116.400);
        // A fix partway to pickup. The next track upload without points carries this position.
        fix(driven);

        JSONObject position = awaitTrack(track -> !track.has("points"));
        // The reported position is parsed back and must lie within 0.1 m of the fix.
        assertTrue(AMapUtils.calculateLineDistance(RouteUtil.parseLatLng(position.getString("position")), driven) < 0.1);
        assertEquals("o2", position.getString("id"));
        assertEquals(1, position.getInt("orderstatus"));
        // The session also reports code 10000 with the message OK through onError.
        await(events, "error 10000 OK"::equals);
    }

    @Test
    public void selectingAnAlternativeRouteInTripUploadsTheChoice() throws Exception {
        waitForChoice = true;
        // Multiple-route mode makes the session offer its routes through onSelectRoute, which
        // returns true here. In state 3, two routes to DROPOFF are offered.
        manager.setRouteConfig(new RouteConfig().setMultipleRouteMode(true));
        manager.setOrderLatLng(new OrderProperty(0, "o3"), PICKUP, DROPOFF);
        manager.setOrderState(3);
        @SuppressWarnings("unchecked")
        List<NaviPathInfo> routes = (List<NaviPathInfo>) await(events, List.class::isInstance);
        assertEquals(2, routes.size());
        String alternative = routes.get(1).getRouteId();

        // Choosing the second offered route returns true and leads to two uploads, the choice and
        // the route, in either order.
        assertTrue(manager.selectRoute(alternative));

        JSONObject[] choiceAndRoute = awaitUploads(upload -> upload.has("selectTime"),
                upload -> isTrack(upload) && upload.has("points"));
        assertEquals("o3", choiceAndRoute[0].getString("id"));
        assertEquals(alternative, choiceAndRoute[0].getString("pathId"));
        // Role "1" marks this choice. The passenger's pushed choice in the next test is uploaded
        // with role "0".
        assertEquals("1", choiceAndRoute[0].getString("role"));
        // the chosen route turns at the corner of its ends
        JSONObject route = choiceAndRoute[1];
        assertEquals(alternative, route.getString("pathId"));
        assertEquals("116.4,39.9;116.4,39.905;116.41,39.905", route.getString("points"));
    }

    @Test
    public void passengersChoicePushedByTheServerSelectsTheRouteAndIsAnswered() throws Exception {
        // A second websocket session on the same order id, which collects what the server pushes
        // to the passenger side.
        Passenger passenger = new Passenger(context, "o4");
        // With follow-route also on, the track upload lists every offered path in navipaths, the
        // alternative included.
        manager.setRouteConfig(new RouteConfig().setMultipleRouteMode(true).setFollowRoute(true));
        manager.setOrderLatLng(new OrderProperty(0, "o4"), PICKUP, DROPOFF);
        manager.setOrderState(3);
        @SuppressWarnings("unchecked")
        List<NaviPathInfo> routes = (List<NaviPathInfo>) await(events, List.class::isInstance);
        String alternative = routes.get(1).getRouteId();
        JSONObject route = awaitTrack(track -> track.has("navipaths"));
        assertTrue(route.getString("navipaths").contains(alternative));

        // The passenger's choice as the server pushes it: a dt_selectpath command c1 that names
        // the alternative and puts the passenger at 39.9, 116.4.
        passenger.uploadExchange("{\"data\":{\"selectRouteId\":\"" + alternative + "\",\"errcode\":0,\"errdetail\":\"\","
                + "\"passengerLat\":\"39.9\",\"passengerLng\":\"116.4\"},\"isreply\":0,\"cmdid\":\"c1\","
                + "\"dataType\":\"dt_selectpath\"}");

        // The driver side switches its navigation to the pushed route and reports code 3007
        // through onError.
        await(events, event -> String.valueOf(event).startsWith("error 3007 "));
        assertEquals(alternative, String.valueOf(AMapNavi.getInstance(context).getNaviPath().getPathid()));
        // The passenger gets an answer with the same route id, status 3007, and the command id c1
        // echoed back as the request id.
        RouteSwitchResult answer = (RouteSwitchResult) ((PushMessage) await(passenger.pushes,
                push -> "dt_selectpath".equals(((PushMessage) push).getDataType()))).getData();
        assertEquals(alternative, answer.getRouteId());
        assertEquals(3007, answer.getStatus());
        assertEquals("c1", answer.getRequestId());
        // The passenger's choice is uploaded with role "0" and the passenger's position in lng,lat
        // order.
        JSONObject passengersChoice = await(uploads, upload -> "0".equals(upload.optString("role")));
        assertEquals(alternative, passengersChoice.getString("pathId"));
        assertEquals("116.4,39.9", passengersChoice.getString("passengerPosition"));
        passenger.release();
    }

    @Test
    public void passengersPositionFromTheServerShowsTheirMarker() throws Exception {
        manager.setOrderLatLng(new OrderProperty(0, "o5"), PICKUP, DROPOFF);
        manager.setOrderState(1);
        LatLng passenger = new LatLng(39.9051, 116.4002);
        PositionData position = new PositionData();
        position.setId("o5");
        position.setLocation(passenger);
        position.setTime(RouteUtil.currentTimeString());
        position.setAccuracy(10);

        // Sending the passenger's position for order o5 from a separate request is enough for the
        // driver's map to show a marker there.
        new PositionRequest(context, position).execute();

        until(() -> markerAt(map, passenger));
    }

    @Test
    public void carpoolWayPointsAreRoutedThroughAndArrivalAtOneIsReported() throws Exception {
        LatLng start = new LatLng(39.901, 116.400);
        LatLng end = new LatLng(39.903, 116.400);
        manager.setOrderLatLng(new OrderProperty(1, "o6"), PICKUP, DROPOFF);
        // Two way points of user u1, given 0 and 1 as their second values.
        manager.setWayPoints(Arrays.asList(new WayPointInfo("u1", 0, start), new WayPointInfo("u1", 1, end)));
        manager.setOrderState(1);

        JSONObject route = awaitTrack(track -> track.has("points"));
        // The route runs car, start, end, DROPOFF, and its userinfos field begins "u1-1-". Both
        // way points also get a marker on the map.
        assertEquals("116.4,39.9;116.4,39.901;116.4,39.903;116.41,39.905",
                route.getString("points"));
        assertTrue(route.getString("userinfos").startsWith("u1-1-"));
        until(() -> markerAt(map, start) && markerAt(map, end));

        // A fix exactly at start reports arrival there, as a GuidePoint that carries the position
        // and the user id.
        fix(start);

        GuidePoint arrived = (GuidePoint) await(events, GuidePoint.class::isInstance);
        assertEquals(start, arrived.getPosition());
        assertEquals("u1", arrived.getUserId());
    }

    @Test
    public void endStateMakesTheLastUploadAndThenNoMore() throws Exception {
        manager.setOrderLatLng(new OrderProperty(0, "o7"), PICKUP, DROPOFF);
        manager.setOrderState(1);
        awaitTrack(track -> track.has("points"));

        // State 4 sends a last track upload with orderstatus 4 and an order upload whose
        // orderStatus is the string "4". The two can come in either order.
        manager.setOrderState(4);

        JSONObject state = awaitUploads(upload -> isTrack(upload) && upload.getInt("orderstatus") == 4,
                upload -> "4".equals(upload.optString("orderStatus")))[1];
        assertEquals("o7", state.getString("id"));
        // After the end state a fix uploads nothing, so once the loopers have run their pending
        // work the queue is still empty.
        fix(new LatLng(39.902, 116.400));
        idleLoopers();
        assertNull(uploads.poll());
    }

    @Test
    public void fixInTripGoesToTheVehicleTrackWhichGivesTheHistoryUpToTheRoute() throws Exception {
        // Passed-trace drawing is on, and the order carries service and car data, so in-trip fixes
        // also go to the vehicle track.
        options.drawPassedTrace(true);
        OrderProperty order = new OrderProperty(0, "o10");
        order.setServiceId("service-1");
        order.setCarInfo(new CarInfo("car-1", "A12345", "020", 0, 0));
        manager.setOrderLatLng(order, PICKUP, DROPOFF);
        manager.setOrderState(3);
        awaitTrack(track -> track.has("points"));
        fix(new LatLng(39.901, 116.400));
        JSONObject vehicle = await(uploads, upload -> upload.getString("path").endsWith("vehicle"))
                .getJSONObject("data").getJSONArray("vehicles").getJSONObject(0);
        // The vehicle upload names the car id, its city code, the order and the fix as lng,lat.
        assertEquals("car-1", vehicle.getString("vehicleID"));
        assertEquals("020", vehicle.getString("city"));
        assertEquals("o10", vehicle.getString("orderID"));
        assertEquals("116.4,39.901", vehicle.getString("location"));

        // Recalculating from the latest fix yields a route that begins at that fix.
        manager.reCalculateRoute();
        awaitTrack(track -> track.optString("points").startsWith("116.4,39.901;"));

        // the trace up to the new route's start, which is its last point
        assertEquals(Arrays.asList(new LatLng(39.901, 116.400)), manager.getHistoryPoints());
    }

    @Test
    public void tenFailedRouteUploadsInARowAreReported() throws Exception {
        // From here on, every track upload fails with error 20000 INVALID_PARAMS.
        trackServer.server.route("v1/traffic/track/upload", call -> TrackServer.error(20000, "INVALID_PARAMS", ""));
        manager.setOrderLatLng(new OrderProperty(0, "o8"), PICKUP, DROPOFF);
        manager.setOrderState(1);
        // Nine rounds each wait for an error-1000 report and then force one more upload. After
        // that further failure, the report must carry the detail text that SCTXConfig gives for
        // 1000.
        for (int failures = 1; failures < 10; failures++) {
            await(events, event -> String.valueOf(event).startsWith("error 1000 "));
            manager.reCalculateRoute();
        }

        await(events, ("error 1000 " + SCTXConfig.getErrorDetail(1000))::equals);
    }

    @Test
    public void aLinkWhoseTrafficChangesTakesItsOwnStatus() {
        // Two links meet at 39.905, 116.400: a 556 m link with third argument 1, then an 853 m
        // link with third argument 3.
        List<AMapNaviLink> links = Arrays.asList(
                new AMapNaviLink(Arrays.asList(new NaviLatLng(39.900, 116.400), new NaviLatLng(39.905, 116.400)), 556, 1, 0),
                new AMapNaviLink(Arrays.asList(new NaviLatLng(39.905, 116.400), new NaviLatLng(39.905, 116.410)), 853, 3, 0));
        List<TrafficStatus> spans = new ArrayList<TrafficStatus>();
        NaviRouteUtil.collectPathGeometry(new AMapNaviPath(1, null, Arrays.asList(new AMapNaviStep(links, 141)), 1409, 141,
                "", "", null, null), new ArrayList<LatLng>(), spans, null);

        // The expected spans, (0, 1, 1) and (1, 2, 3), each end with their link's third argument
        // and meet at index 1, the point the two links share.
        assertEquals(Arrays.asList(new TrafficStatus(0, 1, 1), new TrafficStatus(1, 2, 3)), spans);
    }

    @Test
    public void anOrderWithoutIdOrPickupIsRefused() {
        // An empty order id, or a null pickup, makes setOrderLatLng throw AMapException.
        assertThrows(AMapException.class, () -> manager.setOrderLatLng(new OrderProperty(0, ""), PICKUP, DROPOFF));
        assertThrows(AMapException.class, () -> manager.setOrderLatLng(new OrderProperty(0, "o9"), null, DROPOFF));
    }

    private static boolean isTrack(JSONObject upload) throws Exception {
        return upload.getString("path").endsWith("track/upload");
    }

    /**
     * Waits for a track upload that the given check also accepts.
     */
    private JSONObject awaitTrack(RouteSessions.Check<JSONObject> wanted) throws Exception {
        return await(uploads, upload -> isTrack(upload) && wanted.test(upload));
    }

    /** The first upload that each check wants, whichever comes first. */
    @SafeVarargs
    private final JSONObject[] awaitUploads(RouteSessions.Check<JSONObject>... wanted) throws Exception {
        JSONObject[] found = new JSONObject[wanted.length];
        // Each upload is tried against every check not yet met, so one upload can fill more than
        // one slot. Waiting ends once every slot is filled.
        await(uploads, upload -> {
            for (int i = 0; i < wanted.length; i++) {
                if (found[i] == null && wanted[i].test(upload)) {
                    found[i] = upload;
                }
            }
            return !Arrays.asList(found).contains(null);
        });
        return found;
    }

    /** The order's passenger side, as the passenger SDK runs it: its push messages in order. */
    private static final class Passenger extends WebSocketManager {
        final BlockingQueue<Object> pushes = new LinkedBlockingQueue<Object>();

        Passenger(Context context, String orderId) {
            super(context);
            // This order id is the one that the test's pushes and answers refer to.
            setOrderProperty(new OrderProperty(0, orderId));
        }

        @Override
        protected void onSocketEvent(int errCode, String errMsg, String errDetail) {
        }

        @Override
        protected void onPushMessage(PushMessage message) {
            pushes.add(message);
        }
    }
}
