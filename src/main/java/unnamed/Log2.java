package unnamed;

/** The init and setup callbacks' log. */
final class Log2 {
    private Log2() {
    }

    static void log(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
