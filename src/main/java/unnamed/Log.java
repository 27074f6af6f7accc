package unnamed;

/** The SD-core and setup tasks' debug log. */
final class Log {
    private Log() {
    }

    static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
