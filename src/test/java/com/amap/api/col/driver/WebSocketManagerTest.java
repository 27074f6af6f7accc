/*
 * Drives the push channel and the websocket channel of WebSocketManager through Manager, a test
 * subclass, against the TrackServer and the ChannelServer that RouteSessions.openChannels starts
 * before each test. Each Manager puts its handler results, socket events and push messages into
 * one queue that tests wait on with await or awaitAll. Frames the ChannelServer received are read
 * from channels.received by awaitReceived, which can move Robolectric's system clock while nothing
 * arrives so the SDK's timers fire. Teardown releases every Manager before closing the channels
 * and switching SdkConfig's channel settings off.
 */
package com.amap.api.col.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.OrderProperty;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The push channel and the websocket channel of an order, through WebSocketManager subclasses
 * built as the SDK builds its managers, against the track server and its long connections.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TrackServerRule trackServer = new TrackServerRule();
    private ChannelServer channels;
    /**
     * Every Manager made through manager() is recorded here, so teardown releases it even when the
     * test fails.
     */
    private final List<Manager> managers = new ArrayList<Manager>();

    @Before
    public void pointTheSdkAtTheServer() throws Exception {
        channels = RouteSessions.openChannels(trackServer.server);
    }

    @After
    public void release() throws Exception {
        for (Manager manager : managers) {
            manager.release();
        }
        RouteSessions.closeChannels(channels);
    }

    @Test
    public void pushChannelConnectsAndDeliversTheOrdersMessages() throws Exception {
        RouteTrackInfo track = new RouteTrackInfo();
        track.orderId = "o1";
        track.points = Arrays.asList(new LatLng(39.9, 116.3), new LatLng(39.95, 116.35));
        track.position = new LatLng(39.9, 116.3);
        track.naviPaths = Collections.emptyList();
        // uploaded before the passenger connects, the driver's track waits as unread
        new RouteTrackUploadRequest(context, new RouteTrackUploadParams(track)).execute();

        Manager passenger = manager(false, "o1");

        // the connect's event comes through the handler's thread and the push on the push thread, in either order
        PushMessage message = (PushMessage) passenger.awaitAll(event -> event.equals(1000), PushMessage.class::isInstance)[1];
        assertEquals("0_1", message.getDataType());
        assertEquals(new LatLng(39.9, 116.3), ((RouteTrackData) message.getData()).position);
        // The passenger acknowledges the delivered message to the server; the clock is not moved
        // for this wait.
        awaitReceived(packet -> "ackMsg".equals(packet.optString("name")), 0);
    }

    @Test
    public void exchangeMessageOfOneOrderMemberReachesTheOther() throws Exception {
        Manager driver = manager(true, "o2");
        Manager passenger = manager(false, "o2");
        driver.await(event -> event.equals(1000));
        passenger.await(event -> event.equals(1000));

        // The server passes this exchange to the order's other member, here the driver.
        passenger.uploadExchange("{\"data\":{\"selectRouteId\":\"route-2\",\"errcode\":0,\"errdetail\":\"\"},"
                + "\"isreply\":0,\"cmdid\":\"c1\",\"dataType\":\"dt_selectpath\"}");

        // The upload's result arrives through the handler as the parcel of message 2004.
        assertEquals(10000, ((ExchangeResult) passenger.await(ExchangeResult.class::isInstance)).errorCode);
        PushMessage message = (PushMessage) driver.await(PushMessage.class::isInstance);
        assertEquals("dt_selectpath", message.getDataType());
        assertEquals("route-2", ((RouteSwitchResult) message.getData()).getRouteId());
    }

    @Test
    public void expiredTokenIsFetchedAgainAndThePushChannelReconnects() throws Exception {
        // a token URL that gives a token only to a fetch with the SDK's headers
        TrackServer.Route tokens = trackServer.server.route("v1/push/kpalive", call -> "");
        // Fetches that carry a platinfo header are answered by the route held in tokens; any other
        // fetch gets an empty body.
        trackServer.server.route("v1/push/kpalive", call -> call.headers.containsKey("platinfo") ? tokens.answer(call) : "");
        Manager passenger = manager(false, "o3");
        passenger.await(event -> event.equals(1000));

        // After expiry, the passenger must report event 1001 and then 1000 again.
        channels.expireTokens("o3");

        passenger.await(event -> event.equals(1001));
        // the server confirms only a token it gave and has not expired
        passenger.await(event -> event.equals(1000));
    }

    @Test
    public void positionSentOverTheWebsocketGivesTheServersAnswer() throws Exception {
        Manager driver = manager(true, "o4");
        for (int i = 0; i < 500 && !driver.isConnected(); i++) {
            Thread.sleep(10); // the handshake's answer leaves no event to wait on
        }

        assertTrue(driver.sendMessage("{\"id\":\"o4\",\"position\":\"116.3,39.9\"}"));

        // The server's answer reaches the manager as a socket event carrying its code.
        assertEquals("socket 10000", driver.await(String.class::isInstance));
        assertEquals("116.3,39.9", trackServer.server.order("o4").track.getString("position"));
    }

    @Test
    public void unansweredHandshakeMakesTheWebsocketReconnect() throws Exception {
        channels.answerHandshake = false;
        manager(true, "o5");
        // Each empty 100 ms poll moves the clock 1 s, so the close and reconnect delays pass
        // within a few polls.
        awaitReceived(frame -> frame.optInt("bizType") == 101, 0);

        // closed 3 s after the handshake, it connects again 1 s later, on its handlers' clock
        awaitReceived(frame -> frame.optInt("bizType") == 101, 1000);
    }

    @Test
    public void serverPushOverTheWebsocketReachesTheListenersAndIsAcked() throws Exception {
        Manager passenger = manager(false, "o6");
        awaitReceived(frame -> frame.optInt("bizType") == 101, 0);

        // pushSocket returns the rpcId of the pushed frame, used below to find the client's
        // acknowledgement.
        String rpcId = channels.pushSocket("o6", 202, TrackServer.error(10001, "INVALID_USER_KEY", "").toString());

        assertEquals("socket 10001", passenger.await(String.class::isInstance));
        // The acknowledgement carries the same rpcId, with msgType 2.
        assertEquals(2, awaitReceived(frame -> rpcId.equals(frame.optString("rpcId")), 0).getInt("msgType"));
    }

    @Test
    public void earlierPushConnectionAndTheReleasedWebsocketAreClosed() throws Exception {
        Manager driver = manager(true, "o7");
        awaitReceived(frame -> frame.optInt("bizType") == 101, 0);
        driver.await(event -> event.equals(1000));

        // Setting the order again makes a new push connection, and the earlier one must be closed.
        driver.setOrderProperty(new OrderProperty(0, "o7"));
        awaitReceived(frame -> frame.optString("close").startsWith("/apush/"), 0);

        // closed at release even while the websocket's action thread is busy
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("aMapWebSocketClientAction".equals(looper.getThread().getName())) {
                // Paused, that looper runs none of its queued tasks, so the close must go out
                // without that thread.
                shadowOf(looper).pause();
            }
        }
        driver.release();
        awaitReceived(frame -> frame.optString("close").contains("businessId=o7"), 0);
    }

    @Test
    public void websocketClosedOnAnUnackedUploadWaitsForTheDriversRetryOnANetworkChange() throws Exception {
        // With positions unanswered, the upload below is never acked.
        channels.answerPositions = false;
        Manager driver = manager(true, "o8");
        for (int i = 0; i < 500 && !driver.isConnected(); i++) {
            Thread.sleep(10); // as above
        }
        assertTrue(driver.sendMessage("{\"id\":\"o8\",\"position\":\"116.3,39.9\"}"));
        // unacked for 3 s on the handlers' clock, the driver closes the websocket
        awaitReceived(frame -> frame.optString("close").contains("businessId=o8"), 1000);

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the connectivity receivers and whatever they queue on every looper.
        RouteSessions.idleLoopers();
        // a connect that does not happen leaves no event to wait on: nothing within a second is a handshake
        for (JSONObject frame = channels.received.poll(1, TimeUnit.SECONDS); frame != null; frame = channels.received.poll(1, TimeUnit.SECONDS)) {
            assertNotEquals(101, frame.optInt("bizType"));
        }
        // After the clock moves a minute, a handshake is awaited again.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        awaitReceived(frame -> frame.optInt("bizType") == 101, 0);
    }

    private Manager manager(boolean driver, String orderId) {
        Manager manager = new Manager(context, driver);
        // Recorded before setOrderProperty, so teardown releases it even if that call throws.
        managers.add(manager);
        manager.setOrderProperty(new OrderProperty(0, orderId));
        return manager;
    }

    /** What the server received next that is wanted; when nothing comes, the handlers' clock moves on by advanceMillis. */
    private JSONObject awaitReceived(Predicate<JSONObject> wanted, long advanceMillis) throws InterruptedException {
        // Up to 100 polls of 100 ms, about 10 s of wall time; frames that are not wanted are
        // dropped.
        for (int i = 0; i < 100; i++) {
            JSONObject received = channels.received.poll(100, TimeUnit.MILLISECONDS);
            if (received == null) {
                // The clock moves only on an empty poll, and not at all when advanceMillis is 0.
                ShadowSystemClock.advanceBy(Duration.ofMillis(advanceMillis));
            } else if (wanted.test(received)) {
                return received;
            }
        }
        throw new AssertionError("not received");
    }

    /** A manager as the SDK's are built; its results, socket events and push messages in order. */
    private static final class Manager extends WebSocketManager {
        /**
         * Holds Integers for plain handler messages, result parcels, "socket <code>" strings and
         * PushMessages, in arrival order.
         */
        private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

        Manager(Context context, boolean driver) {
            super(context);
            isDriver = driver;
            // Each Manager gets its own results thread, so its handler messages are queued
            // independently of the test thread.
            HandlerThread results = new HandlerThread("results");
            results.start();
            // Message 2004 contributes its "p_result" parcel, any other message its what as an
            // Integer, which is why tests compare events with equals(1000).
            setHandler(new Handler(results.getLooper(), message -> events.add(
                    message.what == 2004 ? message.getData().getParcelable("p_result") : message.what)));
        }

        @Override
        protected void onSocketEvent(int errCode, String errMsg, String errDetail) {
            events.add("socket " + errCode);
        }

        @Override
        protected void onPushMessage(PushMessage message) {
            events.add(message);
        }

        Object await(Predicate<Object> wanted) throws InterruptedException {
            // One check, so the single found event is returned.
            return awaitAll(wanted)[0];
        }

        /** The first event that each check wants, whichever comes first, among the next 30. */
        @SafeVarargs
        final Object[] awaitAll(Predicate<Object>... wanted) throws InterruptedException {
            Object[] found = new Object[wanted.length];
            // Each poll waits up to 10 s; a longer gap, or 30 events without all checks met, fails
            // the test.
            Object event = events.poll(10, TimeUnit.SECONDS);
            for (int n = 0; n < 30 && event != null; n++, event = events.poll(10, TimeUnit.SECONDS)) {
                for (int i = 0; i < wanted.length; i++) {
                    // One event may meet several checks; each check keeps only the first event it
                    // wanted, and events no check wants are dropped.
                    if (found[i] == null && wanted[i].test(event)) {
                        found[i] = event;
                    }
                }
                if (!Arrays.asList(found).contains(null)) {
                    return found;
                }
            }
            // fail throws, so the return only satisfies the method's signature.
            fail("no such event");
            return null;
        }
    }
}
