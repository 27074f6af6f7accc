/*
 * Sends each request type once against the TrackServer that TrackServerRule starts fresh for every
 * test, so every order begins empty. Each test checks both sides: what the server stored under the
 * order id and what the request's result object read from the reply. Coordinates go out as
 * longitude,latitude pairs joined by semicolons, as the asserts on points, position, viaPoints and
 * startEnd show. Every accepted call in these tests returns 10000; the last test sets a key the
 * server refuses and expects the error as a RequestException.
 */
package com.amap.api.col.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.sctx.SCTXRelayOrderInfo;
import com.amap.sctx.trace.SCTXTraceLocation;

import com.amap.tsapi.TrackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Each request of the SDK, built by its class and sent by execute() as the driver and passenger
 * code do, against the track server: what arrives (encrypted bodies as the server decoded them)
 * and what the request reads from the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackServiceRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TrackServerRule trackServer = new TrackServerRule();
    private TrackServer server;

    @Before
    public void takeTheServer() {
        server = trackServer.server;
    }

    @Test
    public void trackUpload() throws Exception {
        RouteTrackInfo info = new RouteTrackInfo();
        info.orderId = "o1";
        info.points = Arrays.asList(new LatLng(39.9, 116.3), new LatLng(39.95, 116.35));
        info.position = new LatLng(39.9, 116.3);
        info.pathId = "path-1";
        info.orderStatus = 3;
        info.direction = 45;
        info.distance = 6000;
        RouteSegmentData path = new RouteSegmentData();
        path.setRouteId("path-1");
        info.naviPaths = Arrays.asList(path); // no traffic, as parsed from an empty traffic string
        info.relayOrderInfo = new SCTXRelayOrderInfo("o2", new LatLng(39.96, 116.36));

        // execute() returns only once the reply is read, so the server's stored order can be
        // checked straight after.
        RouteUploadResult result = (RouteUploadResult) new RouteTrackUploadRequest(context, new RouteTrackUploadParams(info)).execute();

        assertEquals(10000, result.code);
        JSONObject track = server.order("o1").track;
        // LatLng(39.9, 116.3) is sent as "116.3,39.9", longitude first.
        assertEquals("116.3,39.9;116.35,39.95", track.getString("points"));
        assertEquals("116.3,39.9", track.getString("position"));
        assertEquals(3, track.getInt("orderstatus"));
        assertEquals(6000, track.getInt("distance"));
        // navipaths arrives as a JSON string inside the track object, so it is parsed a second
        // time.
        JSONObject sentPath = new JSONArray(track.getString("navipaths")).getJSONObject(0);
        assertEquals("path-1", sentPath.getString("pathId"));
        assertEquals("", sentPath.getString("trafficStatus"));
        assertEquals("o2", track.getJSONObject("relayData").getString("relayOrderId"));
    }

    @Test
    public void wayPointsUpload() throws Exception {
        WayPointUploadData data = new WayPointUploadData();
        data.orderId = "o1";
        data.viaPoints = Arrays.asList(new LatLng(39.92, 116.32));
        data.startEnd = Arrays.asList(new LatLng(39.9, 116.3), new LatLng(39.95, 116.35));
        data.source = 1;

        UploadResult result = (UploadResult) new UploadWayPointsRequest(context, new WayPointUploadParams(data)).execute();

        assertEquals(10000, result.code);
        JSONObject wayPoints = server.order("o1").wayPoints;
        assertEquals("116.32,39.92", wayPoints.getString("viaPoints"));
        assertEquals("116.3,39.9;116.35,39.95", wayPoints.getString("startEnd"));
        assertEquals(1, wayPoints.getInt("source"));
    }

    @Test
    public void orderUpload() throws Exception {
        OrderInfoUploadParams params = new OrderInfoUploadParams();
        params.orderId = "o1";
        params.orderStatus = 1;
        params.startPoi = new Poi("start", new LatLng(39.9, 116.3), "B001");
        params.viaPoints = Arrays.asList(new GuidePoint(2, "u1", new LatLng(39.92, 116.32), 0));
        params.timestamp = "20260101120000";

        OrderUploadResult result = new SCTXOrderInfoUploadHandler(context, new OrderInfoParcel(params)).execute();

        assertEquals(10000, result.errorCode);
        JSONObject order = server.order("o1").orderInfo;
        // Set as an int, orderStatus arrives as the string "1".
        assertEquals("1", order.getString("orderStatus"));
        // startPosition is itself a JSON string inside the order, so it is parsed again to reach
        // poiId.
        assertEquals("B001", new JSONObject(order.getString("startPosition")).getString("poiId"));
        assertEquals("116.32,39.92", new org.json.JSONArray(order.getString("viaPoints")).getJSONObject(0).getString("pos"));
    }

    @Test
    public void exchangeMessage() throws Exception {
        ExchangeMessage message = new ExchangeMessage();
        message.appName = "sctx";
        message.orderId = "o1";
        message.userId = "u1";
        message.sdkType = "Android";
        message.userType = 1;
        message.receiver = 0;
        // The message data is sent as a JSON string, and the server's copy reads it back as nested
        // objects, data then data then errcode.
        message.data = "{\"dataType\":\"dt_alert\",\"data\":{\"errcode\":4001}}";

        ExchangeResult result = (ExchangeResult) new ExchangeMessageRequest(context, new ExchangeMessageHolder(message)).execute();

        assertEquals(10000, result.errorCode);
        JSONObject sent = server.order("o1").exchanges.get(0);
        assertEquals(4001, sent.getJSONObject("data").getJSONObject("data").getInt("errcode"));
        assertEquals(0, sent.getInt("receiver"));
    }

    @Test
    public void passengerPositionThenUserInfoQuery() throws Exception {
        PositionData position = new PositionData();
        position.setId("o1");
        position.setLocation(new LatLng(39.91, 116.31));
        position.setTime("20260101120000");
        position.setAccuracy(8.5);
        // The position is stored under o1 first, so the query that follows can read back its
        // location, time and accuracy.
        assertEquals(10000, ((UserInfoResponse) new PositionRequest(context, position).execute()).code);

        UserInfoQueryResult result = (UserInfoQueryResult) new UserInfoQueryRequest(context, new UserIdParam("o1")).execute();

        assertEquals(10000, result.code);
        assertEquals(new LatLng(39.91, 116.31), result.data.location);
        assertEquals("20260101120000", result.data.time);
        assertEquals(8.5, result.data.accuracy, 0);
    }

    @Test
    public void vehicleUploadThenTrackSearch() throws Exception {
        long start = System.currentTimeMillis();
        VehicleUploadData upload = new VehicleUploadData();
        upload.msgId = "m1";
        upload.type = "vehicles";
        upload.time = start;
        upload.key = server.key;
        // Two points 1 s and 2 s after start, both inside the query window from start to start +
        // 5000.
        upload.vehicles = Arrays.asList(vehicle(39.90, 116.30, start + 1000), vehicle(39.91, 116.30, start + 2000));
        VehicleUploadResponse uploaded = (VehicleUploadResponse) new VehicleUploadRequest(context, new VehicleUploadParam(upload)).execute();
        assertEquals(10000, uploaded.code);

        TrackQueryResult result = RouteUtil.queryTrackPoints(context, "o1", 3, "service-1", start, start + 5000, false);

        assertEquals(10000, result.code);
        List<SCTXTraceLocation> points = result.traceResult.tracks.get(0).getPoints();
        assertEquals(2, points.size());
        // The point uploaded second, one hundredth of a degree further north, comes back second.
        assertEquals(new LatLng(39.91, 116.30), points.get(1).getLocation());
    }

    @Test
    public void anErrorReplyReachesTheCallerAsRequestException() {
        // TrackServerRule's teardown resets this key after the test.
        SdkConfig.testKey = "not-the-service-key";
        try {
            new UserInfoQueryRequest(context, new UserIdParam("o1")).execute();
            fail();
        } catch (RequestException refused) {
            // The error code and message come from the server's reply, not from the SDK.
            assertEquals(10001, refused.getErrorCode());
            assertEquals("INVALID_USER_KEY", refused.getErrorMessage());
        }
    }

    private static VehicleInfo vehicle(double latitude, double longitude, long time) {
        VehicleInfo vehicle = new VehicleInfo();
        vehicle.vehicleId = "car-7";
        vehicle.orderId = "o1";
        vehicle.location = new LatLng(latitude, longitude);
        vehicle.timestamp = time;
        return vehicle;
    }
}
