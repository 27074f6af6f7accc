package unnamed;

/** The core class loader's debug log. */
final class DebugLog {
    private DebugLog() {
    }

    /** A tag made of a prefix and a name. */
    static String tag(String prefix, String name) {
        return prefix + name;
    }

    static void log(String tag, String message, Throwable... errors) {
        android.util.Log.d(tag, message, errors.length > 0 ? errors[0] : null);
    }
}
