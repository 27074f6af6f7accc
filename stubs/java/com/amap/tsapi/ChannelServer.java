/*
 * Replacement for the track service's long connections, beside a TrackServer: one Java-WebSocket
 * server on an ephemeral port of 127.0.0.1 for the push connection (path /apush/1/) and the
 * position websocket (any other path). It adds the token URL v1/push/kpalive to the track server,
 * which gives each order member (order id and user type) a token.
 * The push side speaks the framing of the SDK's push transport (stubs' PushConnection: socket.io
 * 0.9 event packets 5:::{"name","args"} over a websocket). It confirms a known token with the
 * apushMsg "subscribed" and answers any other with "tokenExpired" and a close; it answers the
 * unread count and the unread messages, and takes acks. It pushes, to the order's members on the
 * other side, each exchange message as it came (v1/push/exchange) and each upload as msgType "0"
 * with its data type: the driver's track to the passenger (0_1), the passenger's way points (0_0)
 * and position (0_3) to the driver. A member with no live connection gets them as unread.
 * The websocket side answers the X-INFO handshake (bizType 101) with status 200, 401 for another
 * key, acks positions, the driver's (201) as a track upload and the passenger's (202) as a
 * position upload, with the track service's answer as content, and pushes messages (msgType 3).
 */
package com.amap.tsapi;

import com.amap.tsapi.TrackServer.Route;
import com.sun.net.httpserver.Headers;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public final class ChannelServer extends WebSocketServer {

    /** Makes the pushes of one call that the track server took, from its body. */
    private interface Pusher {
        void push(JSONObject body) throws Exception;
    }

    /** One order member on the push side: its unread messages and its live connection. */
    private static final class Member {
        final List<JSONObject> unread = new ArrayList<JSONObject>();
        String app;
        WebSocket socket;
    }

    /**
     * Every push event packet and websocket frame that the clients sent, as JSON, in order, and
     * each close that a client made, as {"close": the connection's path and query}.
     */
    public final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
    /** False leaves the X-INFO handshake unanswered. */
    public volatile boolean answerHandshake = true;
    /** False leaves the positions unacked. */
    public volatile boolean answerPositions = true;
    private final TrackServer track;
    /** By order id and user type; also the lock of the push side. */
    private final Map<String, Member> members = new HashMap<String, Member>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<Integer, Route> positionRoutes = new HashMap<Integer, Route>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<String, WebSocket>();
    private final CountDownLatch started = new CountDownLatch(1);

    /** Starts at once, and plugs the token URL and the pushes into track. */
    public ChannelServer(TrackServer track) throws InterruptedException {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.track = track;
        track.route("v1/push/kpalive", call -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, call.params.get("orderId") + "/" + call.params.get("userType"));
            return "token=" + token;
        });
        after("v1/push/exchange", body -> push(body.getString("orderId"), body.getInt("receiver"),
                String.valueOf(body.getInt("msgType")), String.valueOf(body.opt("data"))));
        positionRoutes.put(201, after("v1/traffic/track/upload", body -> pushData(body.getString("id"), 0, "0_1", body)));
        after("v1/traffic/track/refresh", body -> pushData(body.getString("orderId"), 1, "0_0", body));
        positionRoutes.put(202, after("v1/traffic/track/userinfo/upload", body -> pushData(body.getString("id"), 1, "0_3", body)));
        start();
        started.await();
    }

    /** The host of the push connection, for SdkConfig.dailyApushHost. */
    public String pushHost() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The address of the websocket, for SdkConfig.customHost. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + getPort() + "/ws/openapi/driver/sdk";
    }

    /** Expires the tokens of the order's members: each live one is told so and closed. */
    public void expireTokens(String orderId) throws JSONException {
        synchronized (members) {
            tokens.values().removeIf(member -> member.startsWith(orderId + "/"));
            for (Map.Entry<String, Member> member : members.entrySet()) {
                if (member.getKey().startsWith(orderId + "/") && member.getValue().socket != null) {
                    refuse(member.getValue().socket, member.getValue().app);
                }
            }
    
        }
    }

    /** Pushes content to the websocket of the order (businessId); gives the rpcId its ack will carry. */
    public String pushSocket(String businessId, int bizType, String content) throws JSONException {
        String rpcId = UUID.randomUUID().toString();
        sockets.get(businessId).send(new JSONObject().put("bizType", bizType).put("msgType", 3).put("rpcId", rpcId)
                .put("messageId", businessId + "#" + rpcId).put("content", content).toString());
        return rpcId;
    }

    /** Has path answered as before and then, when the track server took the call, pushes from its body. */
    private Route after(String path, Pusher pusher) {
        Route[] before = new Route[1];
        Route pushing = call -> {
            Object answer = before[0].answer(call);
            pusher.push(new JSONObject(call.text));
            return answer;
        };
        before[0] = track.route(path, pushing);
        return pushing;
    }

    private void pushData(String orderId, int userType, String dataType, JSONObject data) throws JSONException {
        push(orderId, userType, "0", new JSONObject().put("dataType", dataType).put("data", data).toString());
    }

    private void push(String orderId, int userType, String msgType, String arg) throws JSONException {
        synchronized (members) {
            Member member = member(orderId + "/" + userType);
            JSONObject message = new JSONObject().put("msgType", msgType).put("msgId", UUID.randomUUID().toString())
                    .put("tm", System.currentTimeMillis()).put("arg", arg);
            if (member.socket != null && member.socket.isOpen()) {
                emit(member.socket, message.put("app", member.app));
            } else {
                member.unread.add(message);
            }
    
        }
    }

    private Member member(String key) {
        return members.computeIfAbsent(key, ignored -> new Member());
    }

    private static void emit(WebSocket socket, JSONObject message) throws JSONException {
        socket.send("5:::" + new JSONObject().put("name", "apushMsg").put("args", new JSONArray().put(message)));
    }

    private static void refuse(WebSocket socket, String app) throws JSONException {
        emit(socket, new JSONObject().put("app", app).put("msgType", "tokenExpired").put("tm", System.currentTimeMillis()));
        socket.close();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        synchronized (members) {
            try {
                Map<String, String> query = query(handshake.getResourceDescriptor());
                if (!handshake.getResourceDescriptor().startsWith("/apush/")) {
                    sockets.put(String.valueOf(query.get("businessId")), socket);
                    return;
                }
                // param is "<random>,<app>,<token>"
                String[] param = String.valueOf(query.get("param")).split(",");
                String key = param.length == 3 ? tokens.get(param[2]) : null;
                if (key == null) {
                    refuse(socket, param.length == 3 ? param[1] : "");
                    return;
                }
                Member member = member(key);
                member.app = param[1];
                member.socket = socket;
                socket.setAttachment(member);
                emit(socket, new JSONObject().put("app", member.app).put("msgType", "subscribed")
                        .put("arg", member.app + "," + member.unread.size()).put("tm", System.currentTimeMillis()));
            } catch (JSONException unreadable) {
                // the socket stays without a member
            }
    
        }
    }

    @Override
    public void onMessage(WebSocket socket, String frame) {
        synchronized (members) {
            try {
                Member member = socket.getAttachment();
                if (member == null) {
                    answerSocket(socket, new JSONObject(frame));
                } else if (frame.startsWith("5:::")) {
                    JSONObject packet = new JSONObject(frame.substring(4));
                    received.add(packet);
                    JSONObject request = packet.getJSONArray("args").getJSONObject(0);
                    if ("reqUnReadMsgCount".equals(request.optString("reqType"))) {
                        emit(socket, new JSONObject().put("app", member.app).put("msgType", "reqUnReadMsgCount")
                                .put("arg", String.valueOf(member.unread.size())).put("tm", System.currentTimeMillis()));
                    } else if ("reqUnReadMsg".equals(request.optString("reqType"))) {
                        int count = Integer.parseInt(request.getString("cnt").split(",")[1]);
                        while (count-- > 0 && !member.unread.isEmpty()) {
                            emit(socket, member.unread.remove(0).put("app", member.app));
                        }
                    }
                }
            } catch (JSONException unreadable) {
                // an unreadable frame gets no answer
            }
    
        }
    }

    private void answerSocket(WebSocket socket, JSONObject frame) throws JSONException {
        received.add(frame);
        int bizType = frame.optInt("bizType");
        JSONObject answer = new JSONObject().put("bizType", bizType).put("messageId", frame.optString("messageId"));
        if (frame.optInt("msgType") != 1) {
            return; // an ack of a push
        }
        if (bizType == 101 && answerHandshake) {
            String key = query(socket.getResourceDescriptor()).get("key");
            socket.send(answer.put("msgType", 4).put("statusCode", track.key.equals(key) ? 200 : 401).toString());
        } else if (positionRoutes.containsKey(bizType) && answerPositions) {
            String content = frame.optString("content");
            String path = bizType == 201 ? "v1/traffic/track/upload" : "v1/traffic/track/userinfo/upload";
            Object reply;
            try {
                reply = positionRoutes.get(bizType).answer(new TrackServer.Call(path, new HashMap<String, String>(),
                        content.getBytes(StandardCharsets.UTF_8), content, new Headers()));
            } catch (Exception unreadable) {
                reply = TrackServer.error(20000, "INVALID_PARAMS", String.valueOf(unreadable.getMessage()));
            }
            socket.send(answer.put("msgType", 5).put("statusCode", 200).put("content", String.valueOf(reply)).toString());
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        if (remote) {
            received.add(new JSONObject(Collections.singletonMap("close", socket.getResourceDescriptor())));
        }
        synchronized (members) {
            Member member = socket.getAttachment();
            if (member != null && member.socket == socket) {
                member.socket = null;
            }
    
        }
    }

    @Override
    public void onError(WebSocket socket, Exception error) {
        // the socket closes; its member then gets its pushes as unread
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    private static Map<String, String> query(String resource) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : resource.substring(resource.indexOf('?') + 1).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
