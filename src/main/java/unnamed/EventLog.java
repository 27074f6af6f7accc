package unnamed;

import android.util.Log;

import org.json.JSONObject;

/**
 * The app's event log: one line for each event, under its page or part, with the event's data.
 */
public final class EventLog {

    private EventLog() {
    }

    public static void log(String page, String event, JSONObject data) {
        Log.d(page, event + " " + data);
    }
}
