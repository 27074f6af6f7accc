package com.amap.api.col.driver;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background worker for its requests and log uploads. One thread runs the tasks in the
 * order they were given, so a log batch or a position goes out after the ones before it.
 */
public final class TaskExecutor extends ThreadPoolExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    private TaskExecutor() {
        // One core and one maximum thread with an unbounded queue: tasks are never refused for
        // lack of room and run one at a time.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "sctx-worker");
                // A daemon thread, so it never keeps the process from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        return instance;
    }
}
