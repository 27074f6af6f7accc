package unnamed;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The one core task that all setup tasks run on, in the order they are started: on a thread of
 * its own when setup_create_thread asks for one, else on the thread that starts it.
 */
final class TaskThread extends LoadTask {
    private final int priority;
    private final boolean createThread;
    private final LinkedBlockingQueue<LoadTask> queue = new LinkedBlockingQueue<>();
    /** Set while tasks run on the starting thread, so a task started by another waits its turn. */
    private boolean draining;

    TaskThread(int priority, boolean createThread) {
        super(null);
        this.priority = priority;
        this.createThread = createThread;
    }

    void post(LoadTask task) {
        queue.add(task);
        // Without a thread of its own, a post after start runs at once on the posting thread;
        // before start it waits in the queue.
        if (!createThread && thread != null) {
            drain();
        }
    }

    @Override
    public LoadTask start() {
        // Only the first start makes or takes a thread; later starts only drain again.
        if (thread == null) {
            if (createThread) {
                thread = new Thread(this::loop, "TaskThread");
                // A daemon thread does not keep the process alive.
                thread.setDaemon(true);
                thread.start();
            } else {
                thread = Thread.currentThread();
                fireEvent("start");
            }
        }
        if (!createThread) {
            drain();
        }
        return this;
    }

    private void drain() {
        // A task that posts another while draining returns here, and the outer loop runs the new
        // task next, keeping start order.
        if (draining) {
            return;
        }
        draining = true;
        try {
            for (LoadTask task = queue.poll(); task != null; task = queue.poll()) {
                task.perform();
            }
        } finally {
            draining = false;
        }
    }

    private void loop() {
        // Set here because Process.setThreadPriority acts on the calling thread.
        Process.setThreadPriority(priority);
        fireEvent("start");
        try {
            while (true) {
                queue.take().perform();
            }
        } catch (InterruptedException e) {
            // Interrupting the thread ends the loop; tasks still queued never run.
            fireEvent("die");
        }
    }
}
