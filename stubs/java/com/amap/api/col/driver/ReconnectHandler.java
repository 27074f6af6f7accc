/*
 * Stand-in for the push transport's handler of a connection opened again (see PushConnection).
 */
package com.amap.api.col.driver;

public interface ReconnectHandler {
    void onReconnect();
}
