package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the IM code's background work off the caller's thread, one job at a time, in the order given.
 */
final class ThreadExecutor {

    /**
     * One worker keeps jobs in order; if a job throws, a new worker runs the next.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadExecutor() {
    }

    static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
