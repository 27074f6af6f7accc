/*
 * Checks that launching the splash activity fetches the splash config from a local HTTP backend
 * and then updates the stored ad info and the image cache. Before each test, a fresh
 * AppBackendServer with one SplashAds handler starts on a free port, and the app's saved server
 * URL is pointed at it. The backend has to be running and the URL committed before the activity is
 * built. Each test then pumps the main looper until the stored state matches what the backend
 * served.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import appbackend.AppBackendServer;
import appbackend.SplashAds;

import com.autonavi.server.aos.serverkey;
import com.blm.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The refresh of the splash config that each launch asks for, against the app backend
 * replacement on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigRefreshTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared with the running server for the whole test, so a setAd call changes what the config
     * path answers from then on; without one, it answers with no items.
     */
    private final SplashAds splashAds = new SplashAds();
    private AppBackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl reports the port actually bound.
        backend = new AppBackendServer(0);
        splashAds.addTo(backend);
        backend.start();
        // commit writes synchronously, so the URL is stored before the activity reads it.
        app.getSharedPreferences(serverkey.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(EventIds.SERVER_URL, backend.getUrl()).commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs what the worker threads hand to the main thread until done holds. */
    static void waitUntil(BooleanSupplier done) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // At most 20 rounds: each round waits up to 5000 ms for a posted message, then runs what
        // is due, so the wait is bounded at about 100 s.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            looper.poll(5000);
            looper.idle();
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private File image(String name) throws Exception {
        File image = folder.newFile(name);
        // Each file holds its own name as bytes, so "first.png" and "second.png" differ and hash
        // to two distinct md5s, which the size check at the end relies on.
        Files.write(image.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return image;
    }

    @Test
    public void aCodeOneReplyIsStoredAndItsImagesAreCachedUnderTheirMd5() throws Exception {
        splashAds.setAd("ad-7", 1, 0, image("first.png"), image("second.png"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two entries are expected, one per image served.
        waitUntil(() -> SplashCacheStore.loadCacheEntries().size() == 2);

        SplashAdInfo info = SplashCacheStore.parseAdInfo(SplashCacheStore.loadAdInfo());
        assertEquals("ad-7", info.id);
        Set<String> md5s = new HashSet<>();
        for (SplashAdItem item : info.items) {
            md5s.add(item.md5);
        }
        Set<String> cached = new HashSet<>();
        for (CacheEntry entry : SplashCacheStore.loadCacheEntries()) {
            File file = new File(entry.filePath);
            // Each cached file is named after its md5, and its contents must hash back to that
            // name.
            assertEquals(entry.id, file.getName());
            assertEquals(entry.id, SplashCacheStore.fileMd5(file));
            cached.add(entry.id);
        }
        // The cache holds exactly the images the stored info lists, no more and no fewer.
        assertEquals(md5s, cached);
        assertEquals(2, md5s.size());
    }

    @Test
    public void aReplyWithoutItemsClearsTheStoredInfo() {
        // Seeds an old ad; with no images set, the backend answers data {} with no items.
        SplashCacheStore.saveAdInfo("{\"id\":\"old\",\"type\":1,\"items\":[]}");

        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> SplashCacheStore.loadAdInfo() == null);
    }
}
