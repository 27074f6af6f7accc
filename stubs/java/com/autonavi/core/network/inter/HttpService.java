/*
 * Stand-in for the app framework's HTTP library: a small working replacement over
 * HttpURLConnection. send() is synchronous; download() writes the reply to a file on a worker
 * thread and reports to its callback on the main thread.
 */
package com.autonavi.core.network.inter;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.common.filedownload.DownloadCallback;
import com.autonavi.common.filedownload.DownloadRequest;
import com.autonavi.core.network.inter.request.HttpRequest;
import com.autonavi.core.network.inter.request.PostRequest;
import com.autonavi.core.network.inter.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.LongConsumer;

public final class HttpService {

    private static final int TIMEOUT_MS = 15000;
    private static final HttpService instance = new HttpService();

    private final ExecutorService downloads = Executors.newCachedThreadPool();
    /** Downloads not finished yet, by target file. */
    private final Map<String, Future<?>> pending = new ConcurrentHashMap<>();

    public static HttpService getInstance() {
        return instance;
    }

    /** Sends the request and reads the whole reply, whatever its status, into a new responseType. */
    public <T extends HttpResponse> T send(HttpRequest request, Class<T> responseType) throws Exception {
        HttpURLConnection connection = open(request);
        try {
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body, null);
            }
            T response = responseType.getDeclaredConstructor().newInstance();
            response.setResult(request, status, body.toByteArray());
            return response;
        } finally {
            connection.disconnect();
        }
    }

    /** Stops a download to the same file that has not finished. */
    public void cancel(HttpRequest request) {
        if (request instanceof DownloadRequest) {
            Future<?> download = pending.remove(((DownloadRequest) request).getTargetFilePath());
            if (download != null) {
                download.cancel(true);
            }
        }
    }

    public void download(final DownloadRequest request, final DownloadCallback callback) {
        final String target = request.getTargetFilePath();
        pending.put(target, downloads.submit(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection connection = open(request);
                    try {
                        status = connection.getResponseCode();
                        final int startStatus = status;
                        final long length = connection.getContentLengthLong();
                        final Map<String, List<String>> headers = connection.getHeaderFields();
                        post(() -> callback.onStart(length, headers, startStatus));
                        if (status / 100 != 2) {
                            post(() -> callback.onError(1, startStatus));
                            return;
                        }
                        File file = new File(target);
                        file.getParentFile().mkdirs();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            copy(in, out, current -> post(() -> callback.onProgressUpdate(current, length)));
                        }
                    } finally {
                        connection.disconnect();
                    }
                    HttpResponse response = new HttpResponse();
                    response.setResult(request, status, null);
                    post(() -> callback.onFinish(response));
                } catch (IOException e) {
                    final int errorStatus = status;
                    post(() -> callback.onError(2, errorStatus));
                } finally {
                    pending.remove(target);
                }
            }
        }));
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    private static HttpURLConnection open(HttpRequest request) throws IOException {
        String query = encode(request.getParams());
        String url = request.getUrl();
        byte[] body = request instanceof PostRequest ? ((PostRequest) request).getBody() : null;
        String contentType = request instanceof PostRequest ? ((PostRequest) request).getContentType() : null;
        if (request.getMethod() == 1 && body == null && !query.isEmpty()) {
            body = query.getBytes(StandardCharsets.UTF_8);
            contentType = contentType == null ? "application/x-www-form-urlencoded" : contentType;
        } else if (request.getMethod() != 1 && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() == 1) {
            connection.setRequestMethod("POST");
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                if (body != null) {
                    out.write(body);
                }
            }
        }
        return connection;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return query.toString();
    }

    /** Copies all of in, telling progress the bytes copied so far; a cancelled download stops. */
    private static void copy(InputStream in, OutputStream out, LongConsumer progress) throws IOException {
        byte[] buffer = new byte[8192];
        long copied = 0;
        for (int read; (read = in.read(buffer)) != -1; ) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("cancelled");
            }
            out.write(buffer, 0, read);
            copied += read;
            if (progress != null) {
                progress.accept(copied);
            }
        }
    }
}
