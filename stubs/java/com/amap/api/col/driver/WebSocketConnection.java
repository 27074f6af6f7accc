/*
 * Stand-in for the websocket connection of the transport that the route SDK bundles: an adapter
 * over Java-WebSocket's client (org.java-websocket:Java-WebSocket), which does the handshake, the
 * framing, send, close, connect and reconnect. It hands on the open without the handshake, and its
 * keep-alive ping is the library's connection-lost check, which pings at that interval.
 */
package com.amap.api.col.driver;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;

public abstract class WebSocketConnection extends org.java_websocket.client.WebSocketClient {
    private int pingInterval = 60;

    public WebSocketConnection(URI uri, Map<String, String> headers) {
        super(uri, headers);
    }

    public abstract void onOpen();

    @Override
    public final void onOpen(ServerHandshake handshake) {
        onOpen();
    }

    public final void setPingInterval(int seconds) {
        pingInterval = seconds;
    }

    public final void setPingEnabled(boolean enabled) {
        setConnectionLostTimeout(enabled ? pingInterval : 0);
    }
}
