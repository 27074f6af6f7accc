/*
 * Checks CutoutModeCache.getCutoutMode against a display whose cutout the test sets. The answer is
 * kept in a static field for the process and in the app's preferences, tied to the device
 * fingerprint stored under sharped_screen_fp.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;

import java.lang.reflect.Field;

/**
 * The notch check, cached per process and in the preferences for this device.
 */
@RunWith(RobolectricTestRunner.class)
public class CutoutModeCacheTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Each test, and each "new process" in a test, starts with nothing cached in memory. */
    @Before
    public void forgetTheProcessCache() throws Exception {
        // Clears the private static field by reflection; if that field is renamed, this throws
        // NoSuchFieldException and every test fails in setup.
        Field cached = CutoutModeCache.class.getDeclaredField("cutoutMode");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private static void setCutout(DisplayCutout cutout) {
        ShadowDisplay display = Shadow.extract(ShadowDisplay.getDefaultDisplay());
        display.setDisplayCutout(cutout);
    }

    @Test
    public void aScreenWithACutoutGivesCutoutAndKeepsItForThisDevice() throws Exception {
        // The cutout has an 80-pixel top inset and a bounding rect spanning x 400 to 680 across
        // the top edge.
        setCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        assertEquals(CutoutMode.CUTOUT, CutoutModeCache.getCutoutMode(app));

        setCutout(null);
        // The screen no longer has a cutout, yet the in-memory answer is returned; after memory is
        // cleared, the preferences still give CUTOUT.
        assertEquals(CutoutMode.CUTOUT, CutoutModeCache.getCutoutMode(app));
        forgetTheProcessCache();
        assertEquals(CutoutMode.CUTOUT, CutoutModeCache.getCutoutMode(app));

        // Another device fingerprint drops the kept answer and asks the screen again.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("sharped_screen_fp", "other:phone_2").commit();
        forgetTheProcessCache();
        // With the fingerprint mismatched and memory cleared, the check asks the screen again,
        // which has had no cutout since the null above.
        assertEquals(CutoutMode.NORMAL, CutoutModeCache.getCutoutMode(app));
    }

    @Test
    public void aScreenWithoutACutoutGivesNormal() {
        assertEquals(CutoutMode.NORMAL, CutoutModeCache.getCutoutMode(app));
    }
}
