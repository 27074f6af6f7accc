/*
 * Reads the default network's proxy from ConnectivityManager and wraps it as a java.net HTTP proxy
 * that openConnection accepts.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The proxy that the device's network sets for HTTP, if any.
 */
public final class NetworkUtil {

    public static Proxy getProxy(Context context) {
        ProxyInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getDefaultProxy();
        // No proxy, or one without a host, gives null, which means a direct connection.
        return info == null || info.getHost() == null ? null
                : new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(info.getHost(), info.getPort()));
    }
}
