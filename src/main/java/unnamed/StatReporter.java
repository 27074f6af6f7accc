package unnamed;

import android.content.Context;
import android.util.Pair;

/**
 * Sends a task's stat to the stat URL the task names. This build has no statistics server, so a
 * report goes to the log.
 */
final class StatReporter {
    /**
     * This instance has no stat and no URL; it exists only to create reporters that do.
     */
    static final StatReporter instance = new StatReporter(null, null);
    private final Pair stat;
    private final String url;

    private StatReporter(Pair stat, String url) {
        this.stat = stat;
        this.url = url;
    }

    /**
     * The context is not used; only the task's stat and the URL are kept.
     */
    StatReporter create(SdkEngine task, Context context, String url) {
        return new StatReporter(task.getStat(), url);
    }

    void send() {
        android.util.Log.d("StatReporter", url + ": " + stat);
    }
}
