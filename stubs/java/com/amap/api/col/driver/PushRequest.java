/*
 * Stand-in for the request of the push transport's connection (see PushConnection): where it
 * connects, host, query and path, and its read and connect timeouts in milliseconds.
 */
package com.amap.api.col.driver;

import java.net.URI;

public final class PushRequest {
    final String host;
    final String query;
    final String path;
    final int readTimeout;
    final int connectTimeout;

    public PushRequest(String host, String query, String path, int readTimeout, int connectTimeout) {
        this.host = host;
        this.query = query;
        this.path = path;
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    /** The websocket address: the host with ws:// for http:// (wss:// for https://), the path, the query. */
    URI uri() {
        return URI.create(host.replaceFirst("^http", "ws").replaceFirst("/$", "") + path + query);
    }
}
