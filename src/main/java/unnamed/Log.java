/*
 * Passes the setup's messages to the Android log: log writes at info level, debug at debug level.
 */
package unnamed;

/** The web-view setup's log. */
final class Log {
    private Log() {
    }

    static void log(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
