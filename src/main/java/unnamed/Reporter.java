package unnamed;

/**
 * The setup's statistics. This build has no statistics server to upload them to, so each one
 * goes to the log.
 */
final class Reporter {
    /**
     * A single shared instance. Every statistic only goes to the log at debug level.
     */
    static final Reporter instance = new Reporter();
    private static final String TAG = "Reporter";

    private Reporter() {
    }

    void stat(String key) {
        android.util.Log.d(TAG, "stat " + key);
    }

    void record(String key, String value, int count) {
        android.util.Log.d(TAG, "record " + key + "=" + value + " x" + count);
    }

    void reportReady() {
        android.util.Log.d(TAG, "core ready");
    }

    void reportDieDelegate() {
        android.util.Log.d(TAG, "core load delegated");
    }

    void upload() {
        // Nothing is sent anywhere.
        android.util.Log.d(TAG, "upload: no statistics server in this build");
    }
}
