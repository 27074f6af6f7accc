/*
 * Drives FaceLivenessBridge as page scripts do: each test starts the bridge, plays the user on any
 * screen it opens, and compares the argument lists the script callback received. Verification
 * paths report the result preset in RPVerify. Liveness paths open a camera permission screen
 * unless camera is already granted, then MotionLivenessActivity, whose check runs for CHECK_MILLIS
 * of main-looper time and writes its image to LivenessVerifier.getImagePath.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.server.aos.serverkey;
import com.bailongma.account.util.RpsdkPermissionActivity;
import com.bailongma.ajx3.Ajx3Page;
import com.blm.activity.AppStart;
import com.sensetime.liveness.motion.MotionLivenessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The JS page layer's calls of the bridge, made as the JS engine makes them from a page on the
 * started app's top activity; the script's callback keeps what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessBridgeTest {

    /**
     * The five arguments the script receives when a liveness check is cancelled.
     */
    private static final List<Object> CANCELLED = Arrays.asList(-1, "20001", "", "", "");

    private final FaceLivenessBridge bridge = new FaceLivenessBridge();
    private final List<List<Object>> received = new ArrayList<>();
    private final JsFunctionCallback script = args -> received.add(Arrays.asList(args));
    private Application app;
    private IAjxContext page;

    /**
     * The app is launched first so that a top activity exists for the page. The key and secret
     * stored here are what the liveness path depends on, as the blank-secret test shows.
     */
    @Before
    public void startApp() {
        AppStart.launch();
        app = RuntimeEnvironment.getApplication();
        Ajx3Page topPage = new Ajx3Page(AMapAppGlobal.getTopActivity());
        page = () -> topPage;
        bridge.init(app);
        app.getSharedPreferences(serverkey.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("st_key", "key-1").putString("st_secret", "secret-1").commit();
    }

    @Test
    public void verificationWithPermissionGrantedHandsScriptTheIdentityResult() {
        RPVerify.setResult(RPResult.AUDIT_PASS);
        bridge.verifyWithPermission(app, "token", script);
        Activity asker = answerCameraRequest(true);

        assertTrue(asker.isFinishing());
        // A granted permission gives the result's code and "1", and the permission screen finishes
        // after being answered.
        assertEquals(Arrays.asList(Arrays.asList(RPResult.AUDIT_PASS.code, "1")), received);
    }

    @Test
    public void verificationWithPermissionRefusedGivesZero() {
        RPVerify.setResult(RPResult.AUDIT_PASS);
        bridge.verifyWithPermission(app, "token", script);
        answerCameraRequest(false);

        assertEquals(Arrays.asList(Arrays.asList(0)), received);
    }

    @Test
    public void verificationWithoutTokenGivesZeroAtOnceAndWithTokenTheResult() {
        RPVerify.setResult(RPResult.AUDIT_FAIL);
        // Without a token the script gets 0 at once, before any looper idling. With a token the
        // result arrives only after the main looper runs, and it carries the result's ordinal
        // rather than its code.
        bridge.startVerify(app, null, script);
        assertEquals(Arrays.asList(Arrays.asList(0)), received);

        received.clear();
        bridge.startVerify(app, "token", script);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Arrays.asList(RPResult.AUDIT_FAIL.ordinal())), received);
    }

    @Test
    public void livenessAfterPermissionReportsPassAndTheImage() {
        bridge.startLiveness(page, "{}", "ticket", script);
        answerCameraRequest(true);
        // Granting camera leads to the liveness screen. The row is 1, an empty string, "0", "0"
        // and the image path, and the image file must be non-empty.
        Activity liveness = runLiveness().get();

        String image = LivenessVerifier.getImagePath();
        assertEquals(Arrays.asList(Arrays.asList(1, "", "0", "0", image)), received);
        assertTrue(new File(image).length() > 0);
        assertTrue(liveness.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(liveness).getResultCode());
    }

    @Test
    public void livenessWithPermissionRefusedReportsACancel() {
        bridge.startLiveness(page, "{}", "ticket", script);
        answerCameraRequest(false);

        assertEquals(Arrays.asList(CANCELLED), received);
    }

    @Test
    public void livenessWithABlankKeyOrSecretIsRefusedWithoutAnImage() {
        app.getSharedPreferences(serverkey.PREFERENCES, Context.MODE_PRIVATE).edit().putString("st_secret", "").commit();
        // Camera is granted up front, so the bridge opens the liveness screen directly. The 22 in
        // the row is the number STResultCodeTest expects STResultCode to give
        // STID_E_API_KEY_SECRET_NULL.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bridge.startLiveness(page, "{}", "ticket", script);
        Activity liveness = follow(MotionLivenessActivity.class).get();

        assertEquals(Arrays.asList(Arrays.asList(0, "", "22", "0", "")), received);
        assertTrue(liveness.isFinishing());
        assertFalse(new File(LivenessVerifier.getImagePath()).exists());
    }

    @Test
    public void cancelReportsOnceAndOnlyBeforeAResult() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bridge.startLiveness(page, "{}", "ticket", script);
        bridge.onLivenessCancelled();
        // A second cancel adds nothing, and a cancel after a finished check adds nothing either.
        bridge.onLivenessCancelled();
        assertEquals(Arrays.asList(CANCELLED), received);

        bridge.startLiveness(page, "{}", "ticket", script);
        runLiveness();
        received.clear();
        bridge.onLivenessCancelled();
        assertEquals(new ArrayList<>(), received);
    }

    @Test
    public void finishLivenessClosesTheRunningCheckWithoutAResult() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bridge.startLiveness(page, "{}", "ticket", script);
        ActivityController<MotionLivenessActivity> liveness = follow(MotionLivenessActivity.class);

        bridge.finishLiveness(page);
        // finishLiveness starts an intent, which is delivered to the running screen as a new
        // intent. The screen finishes, and a full check period later there is neither a result nor
        // an image.
        liveness.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(liveness.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MotionLivenessActivity.CHECK_MILLIS));
        assertEquals(new ArrayList<>(), received);
        assertFalse(new File(LivenessVerifier.getImagePath()).exists());
    }

    /** Plays the user on the camera permission screen that the bridge opened. */
    private Activity answerCameraRequest(boolean grant) {
        Activity asker = follow(RpsdkPermissionActivity.class).get();
        String[] permissions = shadowOf(asker).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(permissions));
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The answer goes back under the request code the screen used; idling the main looper then
        // runs whatever the screen posts in reply.
        asker.onRequestPermissionsResult(shadowOf(asker).getLastRequestedPermission().requestCode, permissions, new int[] {answer});
        shadowOf(Looper.getMainLooper()).idle();
        return asker;
    }

    private ActivityController<MotionLivenessActivity> runLiveness() {
        ActivityController<MotionLivenessActivity> liveness = follow(MotionLivenessActivity.class);
        // Advancing the main looper by CHECK_MILLIS lets the check finish and report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MotionLivenessActivity.CHECK_MILLIS));
        return liveness;
    }

    /** Starts the activity that the app asked for last, as the system would. */
    private <T extends Activity> ActivityController<T> follow(Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call follows a
        // new start; the class check fails the test if the bridge opened another screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
