/*
 * Stand-in for the push connection of the transport that the route SDK bundles (a socket.io-style
 * client), a small working one over Java-WebSocket. It speaks socket.io 0.9's event packets over a
 * websocket: each named event with its JSON-array arguments is one text frame
 * 5:::{"name":event,"args":[...]}; there is no HTTP handshake before the websocket and no heartbeat
 * packet (the websocket's own ping keeps it). It connects at the request's address (PushRequest);
 * when the socket closes without disconnect(), it connects again after 1 s, then 2, 4 ... 64 s.
 * Its handlers run on the HTTP client's scheduler thread, in the order the socket's events came.
 */
package com.amap.api.col.driver;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushConnection {
    private final AsyncHttpClient httpClient;
    private final Map<String, EventHandler> events = new ConcurrentHashMap<String, EventHandler>();
    private volatile PushRequest request;
    private volatile ConnectHandler connectHandler;
    private volatile ReconnectHandler reconnectHandler;
    private volatile DisconnectHandler disconnectHandler;
    private volatile Socket socket;
    private volatile int statusCode;
    private volatile boolean disconnected;
    private long retryDelay = 1000;

    private PushConnection(AsyncHttpClient httpClient, PushRequest request) {
        this.httpClient = httpClient;
        this.request = request;
    }

    /** Opens a connection; the handler gets it once it is open, or with the failure. */
    public static void connect(AsyncHttpClient httpClient, PushRequest request, ConnectHandler handler) {
        PushConnection connection = new PushConnection(httpClient, request);
        connection.connectHandler = handler;
        connection.open();
    }

    public void setRequest(PushRequest request) {
        this.request = request;
    }

    public void setReconnectHandler(ReconnectHandler handler) {
        reconnectHandler = handler;
    }

    public void setDisconnectHandler(DisconnectHandler handler) {
        disconnectHandler = handler;
    }

    public void on(String event, EventHandler handler) {
        events.put(event, handler);
    }

    public void emit(String event, JSONArray arguments) throws JSONException {
        socket.send("5:::" + new JSONObject().put("name", event).put("args", arguments));
    }

    /** The HTTP status of the last handshake that the server answered (101: opened), 0 before one. */
    public int getStatusCode() {
        return statusCode;
    }

    public boolean isConnected() {
        Socket current = socket;
        return current != null && current.isOpen();
    }

    /** Connects again at once with the current request, unless connected. */
    public synchronized void reconnect() {
        disconnected = false;
        if (!isConnected()) {
            open();
        }
    }

    /** Closes the connection for good; the disconnect handler still hears of it. */
    public synchronized void disconnect() {
        disconnected = true;
        if (socket != null) {
            socket.close();
        }
    }

    /** A new socket replaces the one before, whose events are then ignored. */
    private synchronized void open() {
        if (socket != null) {
            socket.close();
        }
        socket = new Socket(request);
        socket.connect();
    }

    private void opened(Socket from, int status) {
        if (from != socket) {
            return;
        }
        statusCode = status;
        retryDelay = 1000;
        ConnectHandler first = connectHandler;
        connectHandler = null;
        if (first != null) {
            first.onConnectCompleted(null, this);
        } else if (reconnectHandler != null) {
            reconnectHandler.onReconnect();
        }
    }

    private void received(Socket from, String frame) {
        if (from != socket || !frame.startsWith("5:::")) {
            return;
        }
        try {
            JSONObject packet = new JSONObject(frame.substring(4));
            EventHandler handler = events.get(packet.getString("name"));
            if (handler != null) {
                handler.onEvent(packet.getJSONArray("args"));
            }
        } catch (JSONException notAnEvent) {
            // only event packets reach the handlers
        }
    }

    private void closed(final Socket from, String reason) {
        if (from != socket) {
            return;
        }
        ConnectHandler first = connectHandler;
        connectHandler = null;
        if (first != null) {
            first.onConnectCompleted(new IOException(reason), this);
        } else if (disconnectHandler != null) {
            disconnectHandler.onDisconnect();
        }
        if (!disconnected) {
            httpClient.getScheduler().postDelayed(() -> {
                if (from == socket && !disconnected) {
                    open();
                }
            }, retryDelay);
            retryDelay = Math.min(retryDelay * 2, 64000);
        }
    }

    /** One websocket of the connection; it hands its events to the scheduler thread. */
    private final class Socket extends org.java_websocket.client.WebSocketClient {
        Socket(PushRequest request) {
            super(request.uri(), new Draft_6455(), null, request.connectTimeout);
            setConnectionLostTimeout(request.readTimeout / 1000);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            httpClient.getScheduler().postDelayed(() -> opened(this, handshake.getHttpStatus()), 0);
        }

        @Override
        public void onMessage(String frame) {
            httpClient.getScheduler().postDelayed(() -> received(this, frame), 0);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            httpClient.getScheduler().postDelayed(() -> closed(this, reason), 0);
        }

        @Override
        public void onError(Exception error) {
            // onClose follows, with the reason
        }
    }
}
