package com.amap.api.col.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.tsapi.ChannelServer;
import com.amap.tsapi.TrackServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the route sessions' tests share: the device's fixes, and waits that move the sessions'
 * clock on while their threads and the servers work.
 */
final class RouteSessions {

    /**
     * A check on a queued item; it may throw, and await passes that on.
     */
    interface Check<T> {
        boolean test(T item) throws Exception;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * The track server's long connections, with the SDK's settings pointed at them, the device's
     * network up and the location permission granted.
     */
    static ChannelServer openChannels(TrackServer server) throws Exception {
        ChannelServer channels = new ChannelServer(server);
        // The SDK's push and socket traffic goes to this channel server rather than its default
        // hosts.
        SdkConfig.useDailyServer = true;
        SdkConfig.dailyTokenUrl = server.url() + "v1/push/kpalive";
        SdkConfig.dailyApushHost = channels.pushHost();
        SdkConfig.dailyApushApp = "amap_tsapi_sctx";
        SdkConfig.useCustomHost = true;
        SdkConfig.customHost = channels.socketUrl();
        Application context = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so receivers the SDK registers later still see the network as
        // up.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return channels;
    }

    static void closeChannels(ChannelServer channels) throws Exception {
        channels.stop();
        // Both switches go back off so the next test starts without the custom hosts.
        SdkConfig.useDailyServer = false;
        SdkConfig.useCustomHost = false;
    }

    /** A good GPS fix of the device, handed to the listeners on the main thread. */
    static void fix(LatLng at) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        // An accuracy of 5 m, so the fix counts as a good one.
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        // Both the wall clock and the elapsed-realtime clock are set to now, so the fix reads as
        // current by either one.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // The listeners are on the main looper; idling it delivers the fix before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean markerAt(AMap map, LatLng point) {
        for (Marker marker : map.getMarkers()) {
            if (point.equals(marker.getPosition())) {
                return true;
            }
        }
        return false;
    }

    /** The next wanted item; while none comes, the sessions' clock moves on 100 ms at a time. */
    static <T> T await(BlockingQueue<T> queue, Check<T> wanted) throws Exception {
        // 400 rounds of 100 ms give 40 s of looper time. Each round also polls for 20 ms of wall
        // time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The first poll waits briefly for the sessions' threads; the rest only drain what has
            // already come. Items that fail the check are dropped.
            for (T item = queue.poll(20, TimeUnit.MILLISECONDS); item != null; item = queue.poll()) {
                if (wanted.test(item)) {
                    return item;
                }
            }
        }
        throw new AssertionError("nothing wanted came");
    }

    static void until(Condition condition) throws Exception {
        // The condition is checked before each round. There are at most 100 rounds of 100 ms, so
        // 10 s of main-looper time.
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idleLoopers();
        }
        // This is checked once more so a timeout fails the test instead of returning quietly.
        assertTrue(condition.holds());
    }

    /** Runs what every looper, the sessions' threads' included, has been given. */
    static void idleLoopers() {
        // Each looper is idled once per call. Work one looper posts to another that was already
        // idled waits for the next call.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }
}
