package unnamed;

/**
 * The IM code's log; level "e" marks an error, any other an information.
 */
final class Logger {

    private Logger() {
    }

    static void log(String tag, String message, String level) {
        // Only the exact, case-sensitive "e" logs as an error. Null or any other level logs as
        // information.
        android.util.Log.println("e".equals(level) ? android.util.Log.ERROR : android.util.Log.INFO, tag, message);
    }
}
