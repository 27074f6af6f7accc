package com.amap.api.col.driver;

import java.net.Proxy;
import java.util.Map;

/**
 * An HTTP request that NetworkSender sends: its address, headers, parameters and body, with the
 * timeouts (milliseconds) and the proxy to send it with.
 */
public abstract class BaseRequest {
    /**
     * Both timeouts are 20000 ms (20 s) until they are set.
     */
    private int connectionTimeout = 20000;
    private int soTimeout = 20000;
    /**
     * Null until setProxy is called, so requests go out directly.
     */
    private Proxy proxy;

    public abstract String getURL();

    public abstract Map<String, String> getRequestHead();

    /** The signed parameters; NetworkSender adds them to the address, or posts them as a form. */
    public abstract Map<String, String> getParams();

    /** The body, or null for none. */
    public abstract byte[] getEntityBytes();

    /** The SDK the request belongs to, which the server sees in the sdkname header. */
    public String getSDKName() {
        // "trace" unless a subclass overrides this.
        return "trace";
    }

    public final void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    final int getConnectionTimeout() {
        return connectionTimeout;
    }

    public final void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    final int getSoTimeout() {
        return soTimeout;
    }

    /** Null sends directly. */
    public final void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    final Proxy getProxy() {
        return proxy;
    }
}
