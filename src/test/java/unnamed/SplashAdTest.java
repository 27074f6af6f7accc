/*
 * Tests fill the splash cache as a config refresh would: PNG files named by their MD5 in the
 * splash folder, one cache entry each, and saved ad info listing them. They then build
 * SplashActivity and check what it shows and when it hands over to NewMapActivity. Started
 * activities are taken from the application shadow's queue one per call, so a second read
 * returning null proves there was only one start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.minimap.common.R;
import com.blm.activity.NewMapActivity;
import com.blm.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The launcher with a splash ad in the cache, as a config refresh leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Caches ad "ad-1" of the type with that many images, and gives the splash folder. */
    private File cacheAd(int type, int images) throws Exception {
        File folder = new File(StoragePaths.getStoragePath(app), SplashResourceLoader.splashDir);
        folder.mkdirs();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < images; i++) {
            // Each image is first written to a temporary name, because its final name is the
            // file's MD5, known only after writing.
            File image = new File(folder, "download.tmp");
            try (OutputStream out = new FileOutputStream(image)) {
                // Width i + 1 makes every PNG differ, so three images (widths 1, 2, 3) get three
                // distinct MD5 names.
                Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            File cached = new File(folder, SplashCacheStore.fileMd5(image));
            image.renameTo(cached);
            SplashCacheManager.putCacheEntry(cached.getName(), cached.getAbsolutePath());
            // Items are comma-joined, e.g. two images give [{"md5":"…"},{"md5":"…"}].
            items.append(i > 0 ? "," : "").append("{\"md5\":\"").append(cached.getName()).append("\"}");
        }
        SplashCacheStore.saveAdInfo("{\"id\":\"ad-1\",\"type\":" + type + ",\"showAdTag\":1,\"items\":[" + items + "]}");
        return folder;
    }

    private String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each start is seen once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void oneImageShowsUntilItsCountEndsThenTheMapPageOpens() throws Exception {
        cacheAd(1, 1);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ViewGroup content = splash.findViewById(android.R.id.content);
        // The ad image is the first child of the content view's first child.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertNotNull(image.getDrawable());
        // Showing the ad once records a show count of 1.
        assertEquals(1, SplashCacheStore.getShowCount("ad-1"));
        // Nothing starts at SHOW_SECONDS - 1; one more second ends the countdown and opens the map
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SingleSplashView.SHOW_SECONDS - 1));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NewMapActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void severalImagesShowInAPagerWithADotEachAndSkipOpensTheMapPageOnce() throws Exception {
        cacheAd(1, 3);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        LinearLayout dots = splash.findViewById(R.id.pos_points_layout);
        assertEquals(3, dots.getChildCount());
        assertEquals(3, ((ViewPager) splash.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The first dot starts highlighted, and paging to item 1 moves the highlight to the second
        // dot.
        assertEquals(R.drawable.guide_pos_points_hl, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.guide_pos_points, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        ((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals(R.drawable.guide_pos_points, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.guide_pos_points_hl, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        View skip = splash.findViewById(R.id.ad_time);
        skip.performClick();
        // A second click on skip must not start the map page again; the null read below proves it.
        skip.performClick();
        assertEquals(NewMapActivity.class.getName(), nextStarted());
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAnAdTheMapPageOpensAtOnce() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With nothing cached, the map page starts during setup itself.
        assertEquals(NewMapActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theNextShowRemovesFilesAndEntriesThatNoItemNames() throws Exception {
        // A stale file whose name no item lists, with its own cache entry.
        File stale = new File(cacheAd(1, 1), "0123456789abcdef0123456789abcdef");
        stale.createNewFile();
        SplashCacheManager.putCacheEntry(stale.getName(), stale.getAbsolutePath());
        // External storage is reported mounted for the cleanup checked here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // The cleanup runs on the thread named "SplashCacheAccessThread"; joining it waits for it,
        // and join returns at once if it has already ended.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SplashCacheAccessThread")) {
                thread.join();
            }
        }

        assertFalse(stale.exists());
        // Only the ad's own image and its one entry remain.
        assertEquals(1, stale.getParentFile().list().length);
        assertEquals(1, SplashCacheStore.loadCacheEntries().size());
    }
}
