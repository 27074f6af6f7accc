/*
 * The app backend replacement's IM tokens (see AppBackendServer): a POST form with deviceId and
 * appUid gets {"code":1,"data":{"accessToken":...,"refreshToken":...}}, the pair issued to that
 * appUid, made at its first request and kept; without either value it answers code 0.
 */
package appbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ImTokens implements HttpHandler {

    public static final String LOGIN = "/api/v1/driver/im/login/dingtalk";

    /** Access and refresh token by appUid. */
    private final Map<String, String[]> tokens = new HashMap<>();

    public void addTo(AppBackendServer server) {
        server.handle(LOGIN, this);
    }

    /** The access and refresh token issued to the appUid, or null. */
    public synchronized String[] tokensOf(String appUid) {
        return tokens.get(appUid);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        String appUid = form.get("appUid");
        String body;
        if (isEmpty(form.get("deviceId")) || isEmpty(appUid)) {
            body = "{\"code\":0,\"message\":\"deviceId and appUid are required\"}";
        } else {
            String[] pair = tokens.computeIfAbsent(appUid,
                    uid -> new String[] {UUID.randomUUID().toString(), UUID.randomUUID().toString()});
            body = "{\"code\":1,\"data\":{\"accessToken\":\"" + pair[0] + "\",\"refreshToken\":\"" + pair[1] + "\"}}";
        }
        AppBackendServer.reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
