/*
 * Runs SdkLog and CloudConfigUtil against the TrackServer that TrackServerRule starts for each
 * test, then checks the entries the server received, the local log file and the stored cloud
 * config. The SDK hands its work to TaskExecutor, so each test calls waitForSdkWorker after acting
 * and before asserting. Teardown resets SdkLog's static state, its server config, debug switches,
 * logger and failed-log list, which would otherwise carry over into the next test in the same
 * process.
 */
package com.amap.api.col.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.amap.tsapi.TrackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's logging as the driver side runs it (SdkLog.init, entries, release), with the cloud
 * log config, against the track server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TrackServerRule trackServer = new TrackServerRule();
    private TrackServer server;

    @Before
    public void mountTheLogFilesStorage() {
        server = trackServer.server;
        // The log file read later lives in RouteUtil's sctx directory on this storage, which is
        // set to mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopLogging() {
        // The statics are reset in this order: config and switches first, then release, then the
        // list of failed uploads is emptied.
        SdkLog.serverConfig = null;
        SdkLog.setDebugEnabled(true, false, false);
        SdkLog.release(true);
        SdkLog.failedLogs.clear();
    }

    @Test
    public void withDebugOnEntriesGoUpInBatchesOfFiftyAndToTheHourlyFile() throws Exception {
        // The server's debug mode is what SdkLog.serverDebug is asserted to pick up after init.
        server.debugMode = true;
        long before = System.currentTimeMillis();
        SdkLog.init(context, true);
        waitForSdkWorker();
        // The server time kept from the config must fall between the moments before and after
        // init.
        assertTrue(SdkLog.serverConfig.serverTime >= before && SdkLog.serverConfig.serverTime <= System.currentTimeMillis());
        assertTrue("the server's debug switch", SdkLog.serverDebug);

        SdkLog.setDebugEnabled(true, true, true);
        // Sixty entries make one full batch of 50 plus ten more; the counts below show that only
        // the first 50 were uploaded and written.
        for (int i = 0; i < 60; i++) {
            SdkLog.info(true, "entry " + i, LogEntry.create(new OrderInfo("o1", 3), new LogLocation(false, "Test", "run")));
        }
        waitForSdkWorker();
        assertEquals(50, server.logs.size());
        JSONObject first = entryWithMessage("entry 0");
        assertEquals("I", first.getString("level"));
        assertEquals("o1", first.getString("orderid"));
        assertEquals(1, first.getInt("role"));
        assertEquals("Test", first.getJSONObject("data").getString("class"));

        File file = new File(RouteUtil.getSctxDirectory(), "sctx_info_log_" + SdkLog.logFileName);
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("\"message\":\"entry 0\""));
        // Entries are written one per line, separated by CRLF.
        assertEquals(50, written.split("\r\n").length);
    }

    @Test
    public void refusedBatchesGoUpAgainBeforeTheNext() throws Exception {
        // A key the server refuses makes the first two runs fail their upload; the third run
        // restores the key as TrackServerRule's teardown sets it.
        SdkConfig.testKey = "not-the-service-key";
        for (String message : new String[] {"first", "second", "third"}) {
            if (message.equals("third")) {
                SdkConfig.testKey = "";
            }
            // Each run does init, one warning, release and a wait, so every message gets its own
            // upload attempt.
            SdkLog.init(context, true);
            SdkLog.setDebugEnabled(true, true, false);
            SdkLog.warn(true, message, LogEntry.create(null, new LogLocation(false, "Test", "run")));
            SdkLog.release(true);
            waitForSdkWorker();
        }
        List<String> messages = new ArrayList<String>();
        for (JSONObject entry : server.logs) {
            messages.add(entry.getJSONObject("data").optString("message"));
        }
        int first = messages.indexOf("first");
        // first >= 0 proves the refused entry did arrive later, and the order of the three shows
        // refused entries went up before the next run's.
        assertTrue(messages.toString(), first >= 0 && first < messages.indexOf("second")
                && messages.indexOf("second") < messages.indexOf("third"));
    }

    @Test
    public void theCloudLogConfigIsFetchedKeptAndApplied() throws Exception {
        // The server returns this config entry; debugwrite on and the error filter are the values
        // read back below.
        server.config.put("17E", new JSONObject().put("able", "1").put("debugwrite", "1").put("debugupload", "0")
                .put("filter", "error"));
        CloudConfigUtil.init(context, true);
        waitForSdkWorker();

        // The stored copy and SdkLog's live config must match by their string forms.
        LogConfig kept = RouteUtil.loadLogConfig(context, true);
        assertTrue(kept.isDebugWrite());
        assertEquals("error", kept.getFilter());
        assertEquals(kept.toString(), SdkLog.config.toString());
    }

    /** The SDK's worker runs its tasks in order: once this one has run, those before it have. */
    private static void waitForSdkWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Relies on the worker running tasks one at a time in submission order; 20 s is the upper
        // bound for the wait.
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private JSONObject entryWithMessage(String message) throws Exception {
        for (JSONObject entry : server.logs) {
            if (message.equals(entry.getJSONObject("data").optString("message"))) {
                return entry;
            }
        }
        throw new AssertionError("no entry " + message + " in " + server.logs);
    }
}
