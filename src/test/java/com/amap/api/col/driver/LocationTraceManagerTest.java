/*
 * Drives a LocationTraceManager under Robolectric against a local track server from
 * TrackServerRule. Setup grants fine location, registers a listener that queues each finished
 * upload, and starts collecting for one vehicle and order. Each test then feeds simulated GPS
 * fixes, or changes the vehicle, the order or the server address, and reads the queued uploads
 * through assertUpload and the server's stored order data. Fixes and any posted work run only when
 * the loopers are idled, so every step that should upload is followed by idleLoopers before the
 * queue is read.
 */
package com.amap.api.col.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.trace.UploadListener;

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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Location trace collection as a host runs it: fixes come from the device's location service
 * (Robolectric's), order changes from the host, and the uploads go to the track server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTraceManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the upload listener and drained by assertUpload on the test thread; a blocking
     * queue lets the test wait for an upload that has not happened yet.
     */
    private final BlockingQueue<Object[]> uploads = new LinkedBlockingQueue<Object[]>();
    @Rule
    public final TrackServerRule trackServer = new TrackServerRule();
    private TrackServer server;
    private LocationTraceManager manager;

    @Before
    public void startCollecting() throws Exception {
        server = trackServer.server;
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager = new LocationTraceManager(context);
        manager.setUploadListener(new UploadListener() {
            @Override
            public void onUploadFinished(int status, int action, String json, TraceResult result) {
                // Each entry holds the status, action, JSON and the result's error code at indices
                // 0 to 3, which assertUpload and the refusal test read back.
                uploads.add(new Object[] {status, action, json, result.getErrorCode()});
            }

            @Override
            public void onLocationFail(int errorCode, String errorInfo, String locationDetail) {
            }
        });
        manager.startCollect(new TraceVehicle("car-7", 1));
        manager.setOrder(new TraceOrder("order-1", 1));
        // Setting the order here produces its own upload (status 0, action 2). Taking it off the
        // queue now means each test's first assertUpload sees the test's own upload.
        idleLoopers();
        assertUpload(0, 2);
    }

    @After
    public void stopCollecting() {
        manager.stopCollect();
        manager.destroy();
    }

    @Test
    public void fixesAndOrderChangesReachTheTrackServer() throws Exception {
        fix(39.9087, 116.3975);
        assertUpload(0, 1);
        JSONObject position = server.order("order-1").positions.get(0);
        assertEquals("car-7", position.getString("vehicleID"));
        // Longitude comes first, with six decimals: the fix 39.9087, 116.3975 is stored as
        // 116.397500,39.908700.
        assertEquals("116.397500,39.908700", position.getString("location"));
        assertEquals(1, position.getInt("locationtype"));

        manager.setOrder(new TraceOrder("order-1", 3));
        idleLoopers();
        assertUpload(0, 2);
        // The order change carries the vehicle's last fix as its location.
        JSONObject change = server.order("order-1").orderChanges.get(0);
        assertEquals(3, change.getInt("status"));
        assertEquals("car-7", change.getString("vehicleID"));
        assertEquals("116.397500,39.908700", change.getString("vehicleLocation"));
    }

    @Test
    public void aBatchThatFoundNoServerGoesAgainWithTheNextFix() throws Exception {
        TrackServer gone = new TrackServer("sctx-test-key");
        // This is the URL of a server that is stopped on the next line, so the next batch finds
        // nothing to answer it and is reported with status 1.
        SdkConfig.serverUrl = gone.url();
        gone.stop();
        fix(39.90, 116.39);
        assertUpload(1, 1);

        SdkConfig.serverUrl = server.url();
        // Back at the live server, the next fix sends the kept batch along with itself. The server
        // then holds two positions, the earlier one first.
        fix(39.91, 116.40);
        assertUpload(0, 1);
        assertEquals(2, server.order("order-1").positions.size());
        assertEquals("116.390000,39.900000", server.order("order-1").positions.get(0).getString("location"));
    }

    @Test
    public void aRefusedUploadIsReportedWithTheServersCode() throws Exception {
        manager.setVehicle(new TraceVehicle("", 1));
        fix(39.9087, 116.3975);
        Object[] refused = assertUpload(2, 1);
        // Index 3 holds the error code from the server's answer.
        assertEquals(20000, refused[3]);
        assertEquals(0, server.order("order-1").positions.size());
    }

    @Test
    public void aFixAfterDestroyUploadsNothing() throws Exception {
        manager.destroy();
        assertFalse(manager.isCollecting());
        fix(39.9087, 116.3975);
        // Waits one second for an upload that must not come; a null poll means the test passes.
        assertNull(uploads.poll(1, TimeUnit.SECONDS));
        assertEquals(0, server.order("order-1").positions.size());
    }

    /** A fix of the GPS provider, a few seconds after the last, delivered on the main thread. */
    private void fix(double latitude, double longitude) {
        // Advances the main thread's clock by five seconds, so that consecutive fixes are spaced
        // in time.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idleLoopers();
    }

    /** Runs what the main thread and the manager's own thread have been given. */
    private static void idleLoopers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private Object[] assertUpload(int status, int action) throws InterruptedException {
        Object[] upload = uploads.poll(20, TimeUnit.SECONDS);
        // The message shows the uploaded JSON, so a wrong status can be traced to what was sent.
        assertEquals("status of " + (upload == null ? "no upload" : upload[2]), status, upload[0]);
        assertEquals(action, upload[1]);
        return upload;
    }
}
