/*
 * The app backend replacement's splash ads (see AppBackendServer): it holds one ad, an id, a type,
 * whether to label it, and its image files. The config path answers {"code":1,"data":...} with
 * one item for each image, its URL on this server and the md5 of its bytes; with no images, the
 * data lists no items. The images are served under IMAGES.
 */
package appbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SplashAds implements HttpHandler {

    public static final String CONFIG = "/api/v1/ops/res/getOpenScreenV2";
    public static final String IMAGES = "/splash/";

    private String id;
    private int type;
    private int showAdTag;
    private File[] images = new File[0];

    /** The ad to serve from now on; no images withdraw it. */
    public synchronized void setAd(String id, int type, int showAdTag, File... images) {
        this.id = id;
        this.type = type;
        this.showAdTag = showAdTag;
        this.images = images;
    }

    public void addTo(AppBackendServer server) {
        server.handle(CONFIG, this).handle(IMAGES, this);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(IMAGES)) {
            for (File image : images) {
                if (path.equals(IMAGES + image.getName())) {
                    AppBackendServer.reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                    return;
                }
            }
            AppBackendServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StringBuilder data = new StringBuilder("{");
        if (images.length > 0) {
            String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + IMAGES;
            data.append("\"id\":\"").append(id).append("\",\"type\":").append(type)
                    .append(",\"showAdTag\":").append(showAdTag).append(",\"items\":[");
            for (int i = 0; i < images.length; i++) {
                data.append(i > 0 ? "," : "").append("{\"url\":\"").append(base).append(images[i].getName())
                        .append("\",\"md5\":\"").append(md5(Files.readAllBytes(images[i].toPath()))).append("\"}");
            }
            data.append(']');
        }
        String body = "{\"code\":1,\"data\":" + data.append('}') + "}";
        AppBackendServer.reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Also the log services' check of what arrived. */
    static String md5(byte[] bytes) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
