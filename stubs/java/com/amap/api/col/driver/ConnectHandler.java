/*
 * Stand-in for the push transport's handler of a connection's first connect (see PushConnection).
 */
package com.amap.api.col.driver;

public interface ConnectHandler {
    /** The connection is given even when the connect failed, so that it can be retried. */
    void onConnectCompleted(Exception exception, PushConnection connection);
}
