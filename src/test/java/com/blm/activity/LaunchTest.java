/*
 * Runs the real start-up path through AppStart.launch and checks its two ends: the first screen
 * reached is the splash, which has finished by the time the run ends, and the last is the map
 * screen, which the app's global also reports as the top activity.
 */
package com.blm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.autonavi.amap.app.AMapAppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherLeadsThroughSplashToMapPage() {
        List<Activity> reached = AppStart.launch();

        assertEquals(SplashActivity.class, reached.get(0).getClass());
        assertTrue(reached.get(0).isFinishing());
        Activity last = reached.get(reached.size() - 1);
        assertEquals(NewMapActivity.class, last.getClass());
        assertSame(last, AMapAppGlobal.getTopActivity());
    }
}
