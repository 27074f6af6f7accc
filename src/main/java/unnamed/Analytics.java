package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * The app's event log: each event is a category, a name and its values.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(String category, String name, Map<String, String> values) {
        Log.i(category, name + " " + values);
    }

    /** The same event log under the name the audio and IM code use. */
    public static void track(String category, String name, Map<String, String> values) {
        logEvent(category, name, values);
    }

    /** Readies the log before a burst of events; the system log needs nothing. */
    public static void prepare() {
    }
}
