/*
 * Holds the client's settings behind chained setters: server URL, business id, keep-alive, ack
 * timeout, product info, API key and extra query headers. WebSocketClient reads the product info,
 * business id and timeout in its constructor, and the rest when connect() first builds the URL.
 */
package com.amap.api.col.driver;

import android.text.TextUtils;

import java.util.Map;

/**
 * websocket 配置文件。用于配置常用的websocket的参数。
 *
 */
public final class WebSocketConfig {
    //服务端地址
    private String url = "wss://ric-ws.amap.com/ws/openapi/driver/sdk";

    /**
     * An empty id leaves message ids as plain UUIDs and keeps businessId out of the query.
     */
    private String businessId = "";
    //保活间隔
    private int keepAlive = 60;

    //消息回执超时时间
    private int retryCount = 5;

    private SdkInfo productInfo = null;

    /**
     * When null or empty, connect() uses the key from DeviceUtil instead.
     */
    private String key = null;

    private Map<String, String> headers = null;

    public final int getKeepAlive() {
        return keepAlive;
    }

    public final WebSocketConfig setProductInfo(SdkInfo productInfo) {
        this.productInfo = productInfo;
        return this;
    }

    /**
     * Null or empty URLs are ignored and the previous value kept.
     */
    public final WebSocketConfig setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }

        return this;
    }

    /**
     * Always sets 60.
     */
    public final WebSocketConfig setDefaultKeepAlive() {
        this.keepAlive = Math.max(10, 60);
        return this;
    }

    public final WebSocketConfig setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }

    public final WebSocketConfig setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Returns the stored map itself, so connect() removing ts, scode and empty keys changes it
     * here.
     */
    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final String getUrl() {
        return url;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * Always sets 3, which gives a 3000 ms ack timeout.
     */
    public final WebSocketConfig setDefaultRetryCount() {
        retryCount = Math.max(3, 3);
        return this;
    }

    public final String getBusinessId() {
        return businessId;
    }

    public final SdkInfo getProductInfo() {
        return productInfo;
    }

    public final String getKey() {
        return key;
    }
}
