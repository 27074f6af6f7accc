/*
 * Replacement for the route SDK's track service (tsapi), which cannot be had: a small HTTP server
 * on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the paths the SDK's requests use from
 * what it has been sent. It checks the key, decodes encrypted bodies (cipher=1: XOR 108, then
 * AES/CBC with the key and IV that the frame carries), keeps the uploads per order (positions,
 * order changes, tracks, way points, order info, passenger positions, exchange messages) and the
 * uploaded logs, answers the user info query and the track search from them and the route query
 * with the order's chosen route, and gives its time, its debug switch and its config blocks. For
 * the passenger side it answers the track query with the driver's uploaded track (the last route,
 * updated by the positions since, with when the order's status last changed), offers the routes
 * of an order as straight legs (one of them turning at the corner) and keeps the one chosen as the
 * order's route. More sides (token URL, push, websocket) plug in with route(path, Route).
 */
package com.amap.tsapi;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TrackServer {

    /** Answers one request; the answer is sent as its text (a JSONObject as JSON). */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** One request as the server read it. */
    public static final class Call {
        public final String path;
        /** The query's and, for a form post, the form's parameters. */
        public final Map<String, String> params;
        public final byte[] body;
        /** The body as text, decrypted when it came with cipher=1. */
        public final String text;
        public final Headers headers;

        Call(String path, Map<String, String> params, byte[] body, String text, Headers headers) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.text = text;
            this.headers = headers;
        }
    }

    /** What the server keeps of one order (by order id; a passenger position by user id). */
    public static final class Order {
        /** Vehicle positions, as uploaded to v1/data/vehicle with this order's id: its track. */
        public final List<JSONObject> positions = Collections.synchronizedList(new ArrayList<JSONObject>());
        public final List<JSONObject> orderChanges = Collections.synchronizedList(new ArrayList<JSONObject>());
        public final List<JSONObject> exchanges = Collections.synchronizedList(new ArrayList<JSONObject>());
        public volatile JSONObject track;
        public volatile JSONObject wayPoints;
        public volatile JSONObject orderInfo;
        public volatile JSONObject userPosition;
        /** The route chosen for the order (routeID, type, bin, startPoint, endPoint), for its driver. */
        public volatile JSONObject route;
        /** The routes last offered for the passenger's choice. */
        public volatile JSONArray paths;
    }

    public final String key;
    /** The debug switch sent with the server time; null sends none. */
    public volatile Boolean debugMode;
    /** The config platform's blocks, by name. */
    public final Map<String, JSONObject> config = new ConcurrentHashMap<String, JSONObject>();
    public final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final HttpServer http;

    /** Starts at once on an ephemeral port of 127.0.0.1, accepting requests signed with key. */
    public TrackServer(String key) throws IOException {
        this.key = key;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "track-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
        route("v1/meta/cc", call -> ok().put("data", new JSONObject().put("cc", toHex(encrypt(
                new JSONObject().put("serverTs", System.currentTimeMillis()).put("debugMode",
                        debugMode == null ? null : new JSONObject().put("enable", debugMode ? 1 : 0)).toString())))));
        route("v1/meta/config", call -> ok().put("data",
                new JSONObject().putOpt(call.params.get("block"), config.get(call.params.get("block")))));
        route("v1/meta/dxc", call -> {
            JSONArray entries = new JSONArray(new String(gunzip(decrypt(call.body)), StandardCharsets.UTF_8));
            for (int i = 0; i < entries.length(); i++) {
                logs.add(entries.getJSONObject(i));
            }
            return ok();
        });
        route("v1/data/vehicle", call -> keep(call, "vehicles", "vehicleID", "location"));
        route("v1/data/order", call -> keep(call, "orders", "orderID"));
        route("v1/traffic/track/upload", call -> store(call, "id"));
        route("v1/traffic/track/refresh", call -> store(call, "orderId"));
        route("v1/traffic/track/uploadOrder", call -> store(call, "id"));
        route("v1/traffic/track/userinfo/upload", call -> store(call, "id"));
        route("v1/push/exchange", call -> store(call, "orderId"));
        route("v1/traffic/track/userinfo/query", call -> {
            JSONObject position = order(call.params.get("id")).userPosition;
            return position == null ? ok() : ok().put("data", position);
        });
        route("v1/traffic/track/route/query", call -> {
            JSONObject route = order(call.params.get("id")).route;
            return route == null ? ok() : ok().put("data", route);
        });
        route("v1/track/terminal/trsearch", this::searchTrack);
        route("v1/traffic/track/query", call -> {
            JSONObject track = order(call.params.get("id")).track;
            return track == null ? error(2001, "ORDER_NOT_EXIST", "no track of order " + call.params.get("id"))
                    : ok().put("data", track);
        });
        route("v1/traffic/track/route/paths", this::offerRoutes);
        route("v1/traffic/track/route/select", this::chooseRoute);
        http.start();
    }

    /** The base URL of the service, for SdkConfig.serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Answers path (without the leading '/') with route; gives back the route it replaces. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    public Order order(String id) {
        return orders.computeIfAbsent(String.valueOf(id), ignored -> new Order());
    }

    public void stop() {
        http.stop(0);
    }

    public static JSONObject ok() {
        return error(10000, "OK", "");
    }

    public static JSONObject error(int code, String message, String detail) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        answer.put("errdetail", detail);
        return new JSONObject(answer);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        Object answer;
        int status = 200;
        try {
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                answer = error(20001, "NOT_FOUND", path);
            } else if (!key.equals(params.get("key"))) {
                answer = error(10001, "INVALID_USER_KEY", "key " + params.get("key") + " is not this service's");
            } else {
                byte[] text = "1".equals(params.get("cipher")) ? decrypt(body) : body;
                answer = route.answer(new Call(path, params, body, new String(text, StandardCharsets.UTF_8), exchange.getRequestHeaders()));
            }
        } catch (Exception unreadable) {
            answer = error(20000, "INVALID_PARAMS", String.valueOf(unreadable.getMessage()));
        }
        byte[] reply = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.getResponseHeaders().set("gsid", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * A body of items under data.{list}, kept per order (orderID); the whole body is refused when an
     * item lacks one of the required fields.
     */
    private JSONObject keep(Call call, String list, String... required) throws Exception {
        JSONArray items = new JSONObject(call.text).getJSONObject("data").getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            for (String field : required) {
                if (items.getJSONObject(i).optString(field).isEmpty()) {
                    return error(20000, "INVALID_PARAMS", list + "[" + i + "] lacks " + field);
                }
            }
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Order order = order(item.optString("orderID"));
            ("vehicles".equals(list) ? order.positions : order.orderChanges).add(item);
        }
        return ok();
    }

    /** One JSON body, kept as the order's latest of its kind; the order id is under idField. */
    private JSONObject store(Call call, String idField) throws Exception {
        JSONObject body = new JSONObject(call.text);
        Order order = order(body.getString(idField));
        switch (call.path) {
            case "v1/traffic/track/upload":
                order.track = track(order.track, body);
                break;
            case "v1/traffic/track/refresh":
                order.wayPoints = body;
                break;
            case "v1/traffic/track/uploadOrder":
                order.orderInfo = body;
                break;
            case "v1/traffic/track/userinfo/upload":
                order.userPosition = body;
                break;
            default:
                order.exchanges.add(body);
        }
        return ok();
    }

    /**
     * The order's track after an upload: an upload with a route replaces the last one, one without
     * updates its fields; orderChangeTime is the upload time of the order's last change of status.
     */
    private static JSONObject track(JSONObject last, JSONObject upload) throws Exception {
        JSONObject track = new JSONObject((last == null || upload.has("points") ? upload : last).toString());
        for (Iterator<String> fields = upload.keys(); fields.hasNext(); ) {
            String field = fields.next();
            track.put(field, upload.get(field));
        }
        boolean changed = last == null || last.optInt("orderstatus") != upload.optInt("orderstatus");
        return track.put("orderChangeTime", changed ? upload.optString("timestamp") : last.optString("orderChangeTime"));
    }

    /** Two routes from origin to destination, straight and turning at the corner, kept for the choice. */
    private JSONObject offerRoutes(Call call) throws Exception {
        String[] from = call.params.get("origin").split(",");
        String[] to = call.params.get("destination").split(",");
        List<String[]> straight = Arrays.asList(from, to);
        List<String[]> cornered = Arrays.asList(from, new String[] {from[0], to[1]}, to);
        JSONArray paths = new JSONArray();
        for (List<String[]> points : Arrays.asList(straight, cornered)) {
            StringBuilder line = new StringBuilder();
            double distance = 0;
            for (int i = 0; i < points.size(); i++) {
                line.append(i == 0 ? "" : ";").append(points.get(i)[0]).append(',').append(points.get(i)[1]);
                distance += i == 0 ? 0 : metres(latLon(points.get(i - 1)), latLon(points.get(i)));
            }
            paths.put(new JSONObject().put("routeID", String.valueOf(paths.length() + 1)).put("points", line)
                    .put("distance", Math.round(distance)).put("costTime", Math.round(distance / 10))
                    .put("traffic", (points.size() - 1) + "-1"));
        }
        order(call.params.get("id")).paths = paths;
        return ok().put("data", new JSONObject().put("paths", paths));
    }

    /** The offered route named routeid becomes the order's route. */
    private JSONObject chooseRoute(Call call) throws Exception {
        Order order = order(call.params.get("id"));
        JSONArray paths = order.paths == null ? new JSONArray() : order.paths;
        for (int i = 0; i < paths.length(); i++) {
            JSONObject path = paths.getJSONObject(i);
            if (path.getString("routeID").equals(call.params.get("routeid"))) {
                String[] points = path.getString("points").split(";");
                order.route = new JSONObject().put("routeID", path.getString("routeID")).put("type", 0)
                        .put("orderStatus", Integer.parseInt(call.params.get("orderstatus")))
                        .put("bin", Base64.getEncoder().encodeToString(path.getString("points").getBytes(StandardCharsets.UTF_8)))
                        .put("startPoint", new JSONObject().put("location", points[0]))
                        .put("endPoint", new JSONObject().put("location", points[points.length - 1]));
                return ok();
            }
        }
        return error(20000, "INVALID_PARAMS", "route " + call.params.get("routeid") + " was not offered");
    }

    private static double[] latLon(String[] lonLat) {
        return new double[] {Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])};
    }

    /** The positions of the order named trname between starttime and endtime, as one track. */
    private JSONObject searchTrack(Call call) throws Exception {
        String orderId = call.params.get("trname");
        long start = Long.parseLong(call.params.get("starttime"));
        long end = Long.parseLong(call.params.get("endtime"));
        JSONArray points = new JSONArray();
        double distance = 0;
        double[] last = null;
        for (JSONObject position : new ArrayList<JSONObject>(order(orderId).positions)) {
            long time = position.getLong("timestamp");
            if (time < start || time > end) {
                continue;
            }
            double[] here = latLon(position.getString("location").split(","));
            distance += last == null ? 0 : metres(last, here);
            last = here;
            points.put(new JSONObject().put("location", position.getString("location")).put("locatetime", time)
                    .put("direction", position.optDouble("direction", 0)).put("height", position.optDouble("height", 0))
                    .put("speed", position.optDouble("speed", 0)).put("accuracy", position.optDouble("accuracy", 0)));
        }
        if (points.length() == 0) {
            return ok().put("data", new JSONObject().put("counts", 0));
        }
        JSONObject track = new JSONObject().put("trid", orderId.hashCode() & 0x7fffffff).put("trname", orderId)
                .put("distance", Math.round(distance)).put("counts", points.length())
                .put("time", points.getJSONObject(points.length() - 1).getLong("locatetime")
                        - points.getJSONObject(0).getLong("locatetime"));
        if ("1".equals(call.params.get("ispoints"))) {
            track.put("points", points);
        }
        return ok().put("data", new JSONObject().put("counts", 1).put("tracks", new JSONArray().put(track)));
    }

    private static double metres(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Opens a frame of the SDK's body encoding: every byte XOR 108; then "1.00", a 32-character
     * digest, 10 digits of seconds, the 16-byte AES key and IV, and the AES/CBC ciphertext.
     */
    public static byte[] decrypt(byte[] frame) throws Exception {
        byte[] plain = frame.clone();
        for (int i = 0; i < plain.length; i++) {
            plain[i] ^= 108;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(plain, 46, 62), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(plain, 62, 78)));
        return cipher.doFinal(plain, 78, plain.length - 78);
    }

    /** Makes such a frame of a text, padded with spaces to whole AES blocks, for the SDK to open. */
    public static byte[] encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
        SecureRandom random = new SecureRandom();
        byte[] aesKey = randomHex(random);
        byte[] iv = randomHex(random);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(padded);
        ByteBuffer frame = ByteBuffer.allocate(78 + encrypted.length);
        frame.put("1.00".getBytes(StandardCharsets.US_ASCII));
        frame.put(toHex(MessageDigest.getInstance("MD5").digest(encrypted)).getBytes(StandardCharsets.US_ASCII));
        frame.put(String.format("%010d", System.currentTimeMillis() / 1000).getBytes(StandardCharsets.US_ASCII));
        frame.put(aesKey).put(iv).put(encrypted);
        byte[] bytes = frame.array();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 108;
        }
        return bytes;
    }

    private static byte[] randomHex(SecureRandom random) {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        return toHex(bytes).getBytes(StandardCharsets.US_ASCII);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] gunzip(byte[] compressed) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(compressed)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }
}
