/*
 * The app backend replacement's log services (see AppBackendServer): CLOUD_LOG takes the native
 * log engine's records, a gzip url-encoded form, and CRASH_LOG the crash framework's log files, a
 * multipart form. Each keeps what it receives, with its headers, in uploads, and checks the sent
 * md5 against what arrived: the cloud log answers {"code":1} when they agree and {"code":0}
 * otherwise, the crash log 200 or 400.
 */
package appbackend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class LogUploads implements HttpHandler {

    public static final String CLOUD_LOG = "/api/v1/cloudlog/upload";
    public static final String CRASH_LOG = "/api/v1/crashlog/upload";

    /** What one upload brought: its headers, its form fields and, for a crash log, the file. */
    public static final class Upload {
        public final Headers headers;
        public final Map<String, String> fields = new HashMap<>();
        public byte[] file;

        Upload(Headers headers) {
            this.headers = headers;
        }
    }

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();

    public void addTo(AppBackendServer server) {
        server.handle(CLOUD_LOG, this).handle(CRASH_LOG, this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Upload upload = new Upload(exchange.getRequestHeaders());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (exchange.getRequestURI().getPath().equals(CLOUD_LOG)) {
            String form = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(),
                    StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                String[] pair = field.split("=", 2);
                upload.fields.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
            }
            uploads.add(upload);
            String content = upload.fields.getOrDefault("content", "");
            boolean whole = SplashAds.md5(content.getBytes(StandardCharsets.UTF_8)).equals(upload.fields.get("md5"));
            AppBackendServer.reply(exchange, 200, "application/json",
                    ("{\"code\":" + (whole ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Multipart: each part between the boundary lines is its headers, a blank line and its bytes.
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String fieldName = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                upload.file = value;
            } else {
                upload.fields.put(fieldName, new String(value, StandardCharsets.UTF_8));
            }
        }
        uploads.add(upload);
        boolean whole = upload.file != null && SplashAds.md5(upload.file).equals(upload.fields.get("md5"));
        AppBackendServer.reply(exchange, whole ? 200 : 400, "application/json",
                ("{\"code\":" + (whole ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8));
    }
}
