/*
 * Stand-in for the asynchronous HTTP client of the push transport that the route SDK bundles, a
 * small working one over HttpURLConnection. Its requests and its scheduler's tasks run one after
 * another on one thread of its own, where the callbacks run too.
 */
package com.amap.api.col.driver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public final class AsyncHttpClient {
    private static final AsyncHttpClient instance = new AsyncHttpClient();
    private final Scheduler scheduler = new Scheduler();

    public static AsyncHttpClient getInstance() {
        return instance;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    /** Sends the request with its headers; the callback gets the body as text, or the failure. */
    public void execute(final AsyncHttpRequest request, final RequestCallback callback) {
        scheduler.postDelayed(() -> {
            String body = null;
            Exception failure = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                connection.setRequestMethod(request.getMethod());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                InputStream in = connection.getInputStream();
                if ("gzip".equals(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                failure = e;
            }
            callback.onCompleted(failure, body);
        }, 0);
    }

    /** Gets the outcome of a request: the failure, or null and the body. */
    public abstract static class RequestCallback {
        public abstract void onCompleted(Exception exception, Object result);
    }

    /** Runs tasks on the client's thread after a delay, in milliseconds of real time. */
    public static final class Scheduler {
        private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread worker = new Thread(runnable, "apush");
            worker.setDaemon(true);
            return worker;
        });

        public void postDelayed(Runnable task, long delayMillis) {
            thread.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
