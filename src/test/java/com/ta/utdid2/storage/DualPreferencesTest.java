/*
 * Checks that DualPreferences, which keeps values both in the app's "device" preferences and in a
 * store under .UTSystemConfig on external storage, recovers a value from either copy. One test
 * wipes the local copy; the other has a newer mirror written by someone else.
 */
package com.ta.utdid2.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Values kept both in the app's preferences and in the mirror store on external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class DualPreferencesTest {

    private Application app;
    private SharedPreferences local;

    @Before
    public void mountExternalStorage() {
        // Marks external storage as mounted so the mirror has a place to live. local is the same
        // preferences file the store writes, and the tests read it directly to see what it holds.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        local = app.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    @Test
    public void valueOutlivesTheInstanceAndALocalWipe() {
        DualPreferences first = new DualPreferences(app, ".UTSystemConfig", "device", false, false);
        first.putString("utdid", "abc");
        assertTrue(first.commit());

        DualPreferences second = new DualPreferences(app, ".UTSystemConfig", "device", false, false);
        // A second instance sees what the first committed, so the value is stored and not only
        // held in the instance.
        assertEquals("abc", second.getString("utdid"));

        // The app's data is wiped: the open store reads the mirror, a new one copies it back.
        local.edit().clear().commit();
        assertEquals("abc", second.getString("utdid"));
        new DualPreferences(app, ".UTSystemConfig", "device", false, false);
        assertEquals("abc", local.getString("utdid", ""));
    }

    @Test
    public void newerMirrorWinsWhenOpened() {
        DualPreferences mine = new DualPreferences(app, ".UTSystemConfig", "device", false, false);
        mine.putString("utdid", "mine");
        mine.remove("old");
        mine.commit();

        // Another app writes the mirror later.
        FileStore.StoreEditor other = new StoreDir(Environment.getExternalStorageDirectory() + "/.UTSystemConfig")
                .openStore("device", Context.MODE_PRIVATE).edit();
        other.putString("utdid", "theirs");
        // The mirror is made newer by giving its t one more than the local t (0 if absent); a new
        // instance adopts the newer copy.
        other.putLong("t", local.getLong("t", 0) + 1);
        assertTrue(other.commit());

        assertEquals("theirs", new DualPreferences(app, ".UTSystemConfig", "device", false, false).getString("utdid"));
        // Opening also writes the winning value back into the local preferences.
        assertEquals("theirs", local.getString("utdid", ""));
    }
}
