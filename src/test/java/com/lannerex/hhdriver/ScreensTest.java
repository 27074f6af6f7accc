/*
 * Opens every activity the package manager lists for the app package, skipping names outside
 * com.lannerex.hhdriver and those in its ddshare subpackage, and checks that the first view in
 * each screen's content is a TextView whose text is built from the class name.
 */
package com.lannerex.hhdriver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Each of the 27 screens the manifest declares opens and shows the layout named after it. */
    @Test
    public void eachScreenShowsItsOwnLayout() throws Exception {
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.lannerex.hhdriver", PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : declared) {
            // For a name such as com.lannerex.hhdriver.order.OrderListActivity, parts[3] is order
            // and parts[4] is OrderListActivity, so the expected text is "order orderlist".
            String[] parts = info.name.split("\\.");
            if (!info.name.startsWith("com.lannerex.hhdriver.") || parts[3].equals("ddshare")) {
                continue;
            }
            Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            String screenName = parts[4].replace("Activity", "").toLowerCase();
            assertEquals(parts[3] + " " + screenName, ((TextView) content.getChildAt(0)).getText().toString());
            opened++;
        }
        // The count catches screens the filter skips: a declared screen moved out of the prefix or
        // into ddshare lowers it below 27.
        assertEquals(27, opened);
    }
}
