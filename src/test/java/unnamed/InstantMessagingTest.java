/*
 * Tests drive ImBizManager and AuthTokenCallback against a local AppBackendServer whose token
 * routes come from ImTokens, so a login only succeeds when the backend really issues tokens for
 * the uid. Each test starts a fresh backend and stores its URL as the "host_aos_log" preference
 * before the manager is built. Status changes are gathered through a listener on the shared
 * StatusNotifier singleton, which is removed after each test. Asynchronous results land in
 * Outcome, whose one-shot latch is awaited by pumping the paused main looper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import appbackend.AppBackendServer;
import appbackend.ImTokens;

import com.alibaba.android.ark.AIMAuthToken;
import com.alibaba.android.ark.AIMAuthTokenGotCallback;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMUserId;
import com.autonavi.server.aos.serverkey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * IM login, business keys, logout, the token fetch and the conversation listener, with the IM
 * SDK stand-in getting its tokens from the app backend replacement on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantMessagingTest {

    private final ImTokens imTokens = new ImTokens();
    private final AuthParams auth = new AuthParams();
    /**
     * A copy-on-write list can be appended from any thread while the test compares or reads it.
     */
    private final List<ImStatus> statuses = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field because the same instance must be passed to removeListener in stopBackend.
     */
    private final StatusNotifier.Listener statusListener = statuses::add;
    private AppBackendServer backend;
    private ImBizManager manager;

    @Before
    public void startBackend() throws Exception {
        backend = new AppBackendServer(0);
        // Routes are added before start so the server answers token requests from its first
        // connection.
        imTokens.addTo(backend);
        backend.start();
        setHost(backend.getUrl());
        auth.appKey = "app-key";
        auth.deviceId = "device-1";
        // Registered before the manager exists, so the list starts empty and records every
        // transition from the first login on.
        StatusNotifier.getInstance().addListener(statusListener);
        manager = new ImBizManager(new ClientConfig(), auth);
    }

    @After
    public void stopBackend() {
        // StatusNotifier is a singleton, so without this a listener from an earlier test would
        // keep filling its old list.
        StatusNotifier.getInstance().removeListener(statusListener);
        backend.stop();
    }

    private static void setHost(String url) {
        // commit writes synchronously, so the next request already reads the new host.
        RuntimeEnvironment.getApplication().getSharedPreferences(serverkey.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("host_aos_log", url).commit();
    }

    /** Runs what the worker threads hand to the main thread until done holds. */
    private static void waitUntil(BooleanSupplier done) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // At most 20 rounds; each waits up to 5000 ms for a message on the main looper and then
        // runs everything due, so a stuck condition fails after about 100 s.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            looper.poll(5000);
            looper.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** One outcome of a login, a logout, a conversation call or a token fetch. */
    private static final class Outcome implements LoginCallback, ConvCallback, AIMAuthTokenGotCallback {
        /**
         * A count of one means whichever callback fires first releases await; later calls change
         * only the fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because a callback may write these on another thread before the test reads
         * them.
         */
        volatile boolean success;
        volatile ImError error;
        volatile AIMAuthToken token;
        volatile int failureCode;

        @Override
        public void onSuccess() {
            success = true;
            done.countDown();
        }

        @Override
        public void onFailure(ImError error) {
            this.error = error;
            done.countDown();
        }

        @Override
        public void OnSuccess(AIMAuthToken token) {
            this.token = token;
            done.countDown();
        }

        @Override
        public void OnFailure(int code, String reason) {
            failureCode = code;
            done.countDown();
        }

        Outcome await() {
            // Pumps the looper instead of blocking, since callbacks may be posted to the main
            // thread and would never run if it just waited.
            waitUntil(() -> done.getCount() == 0);
            return this;
        }
    }

    @Test
    public void aLoginReachesLoggedInThroughTheBackendsToken() {
        Outcome login = new Outcome();
        manager.login("driver-1", login);

        // The status is already LOGIN_ING when login returns, before the looper runs, so the
        // request is started synchronously and completes later.
        assertEquals(ImStatus.IM_STATUS_LOGIN_ING, manager.getStatus());
        assertTrue(login.await().success);
        assertEquals(ImStatus.IM_STATUS_LOGIN_ED, manager.getStatus());
        // Exactly two transitions in this order; no NON_LOGIN is reported on the way.
        assertEquals(Arrays.asList(ImStatus.IM_STATUS_LOGIN_ING, ImStatus.IM_STATUS_LOGIN_ED), statuses);
        // A token stored for the uid shows the login really went through the backend.
        assertNotNull(imTokens.tokensOf("driver-1"));
    }

    @Test
    public void aRefusedLoginFailsAndAKeyAddedLaterLogsTheSameUidInAgain() {
        // An empty device id makes the login fail with -5 and no token is issued.
        auth.deviceId = "";
        Outcome login = new Outcome();
        manager.login("driver-1", login);

        assertEquals(-5, login.await().error.code);
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, manager.getStatus());
        assertNull(imTokens.tokensOf("driver-1"));

        // A null device id takes the same refusal path.
        auth.deviceId = null;
        Outcome noDevice = new Outcome();
        manager.login("driver-1", noDevice);
        assertEquals(-5, noDevice.await().error.code);
        assertNull(imTokens.tokensOf("driver-1"));

        auth.deviceId = "device-1";
        // Adding a business key with a valid device id logs "driver-1" in again with no new login
        // call, so the manager keeps the uid of the refused login.
        manager.addBiz("chat");
        waitUntil(() -> manager.getStatus() == ImStatus.IM_STATUS_LOGIN_ED);
        assertNotNull(imTokens.tokensOf("driver-1"));
    }

    @Test
    public void aLogoutWhileLoggingInCancelsTheLoginWithMinusThree() throws Exception {
        Outcome login = new Outcome();
        Outcome logout = new Outcome();
        // Holding the manager's lock across both calls keeps any work that needs that lock waiting
        // until logout has been issued, so logout lands while the login is still in progress.
        synchronized (manager.lock) {
            manager.login("driver-1", login);
            manager.logout(logout);
        }

        // Read without waiting, so logout reports success before it returns.
        assertTrue(logout.success);
        // Blocks on the latch rather than pumping the looper, so the cancelled login's -3 arrives
        // without the main thread.
        assertTrue(login.done.await(5, TimeUnit.SECONDS));
        assertEquals(-3, login.error.code);
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, manager.getStatus());
        assertNull(imTokens.tokensOf("driver-1"));
    }

    @Test
    public void theLastKeyToLeaveLogsOut() {
        manager.addBiz("chat");
        manager.addBiz("order");
        manager.login("driver-1", new Outcome());
        waitUntil(() -> manager.getStatus() == ImStatus.IM_STATUS_LOGIN_ED);

        // With two keys, removing one returns true and leaves the session logged in; only removing
        // the last one logs out.
        assertTrue(manager.removeBiz("chat"));
        assertEquals(ImStatus.IM_STATUS_LOGIN_ED, manager.getStatus());
        assertTrue(manager.removeBiz("order"));
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, manager.getStatus());
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, statuses.get(statuses.size() - 1));
    }

    @Test
    public void theTokenCallbackHandsTheSdkTheBackendsPairOrMinusFive() {
        Outcome fetch = new Outcome();
        // The callback is called directly, as the SDK would call it; the token it returns must be
        // the backend's access and refresh pair, in that order.
        new AuthTokenCallback(auth).OnCallback(new AIMUserId("driver-2"), fetch);
        AIMAuthToken token = fetch.await().token;
        assertArrayEquals(imTokens.tokensOf("driver-2"), new String[] {token.accessToken, token.refreshToken});

        auth.deviceId = "";
        Outcome refused = new Outcome();
        new AuthTokenCallback(auth).OnCallback(new AIMUserId("driver-3"), refused);
        assertEquals(-5, refused.await().failureCode);

        auth.deviceId = "device-1";
        // A host with "/missing" appended points the fetch at a path the backend does not serve,
        // which also ends in -5.
        setHost(backend.getUrl() + "/missing");
        Outcome notFound = new Outcome();
        new AuthTokenCallback(auth).OnCallback(new AIMUserId("driver-3"), notFound);
        assertEquals(-5, notFound.await().failureCode);
        // Neither failed fetch left a token on the backend for "driver-3".
        assertNull(imTokens.tokensOf("driver-3"));
    }

    @Test
    public void theConversationProxyPassesSuccessAndFailureOn() {
        Outcome success = new Outcome();
        // The proxy turns the SDK's conversation callbacks into ImBizManager's, copying the
        // AIMError code and message into ImError.
        new ConvCompleteListenerProxy(success).OnSuccess();
        assertTrue(success.success);

        Outcome failure = new Outcome();
        new ConvCompleteListenerProxy(failure).OnFailure(new AIMError(7, "no such conversation"));
        assertEquals(7, failure.error.code);
        assertEquals("no such conversation", failure.error.message);
    }
}
