/*
 * Replacement for the app's backend server, which can't be had: a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver). Each path that the app calls has its own handler, added
 * with handle(); main() starts it for a run of the app (README, "Splash ad").
 */
package appbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

public final class AppBackendServer {

    private final HttpServer server;

    /** Port 0 takes a free one. */
    public AppBackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** Serves the path, and those under it, with the handler. */
    public AppBackendServer handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
        return this;
    }

    public AppBackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** What the app's settings point at to reach this server. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the port (8090, where the app's settings point, unless given), then the images of a splash ad. */
    public static void main(String[] args) throws IOException {
        AppBackendServer server = new AppBackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        SplashAds splashAds = new SplashAds();
        if (args.length > 1) {
            splashAds.setAd("run", 1, 1, Arrays.stream(args, 1, args.length).map(File::new).toArray(File[]::new));
        }
        splashAds.addTo(server);
        new ImTokens().addTo(server);
        new LogUploads().addTo(server);
        System.out.println("app backend at " + server.start().getUrl());
    }
}
