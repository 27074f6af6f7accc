/*
 * Listener callbacks the client invokes for connection state, errors, rejected or timed-out sends,
 * and server messages.
 */
package com.amap.api.col.driver;

/**
 * websocket回调接口。
 *
 */
public interface WebSocketCallback {

    void onConnected();

    void onClosed(int code);

    void onError(Exception error);

    void onAck(int statusCode, WebSocketMessage message);

    /**
     * message: business server 对上行消息的成功回执
     */
    void onMessage(WebSocketMessage message);

}
