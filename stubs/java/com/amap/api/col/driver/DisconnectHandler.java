/*
 * Stand-in for the push transport's handler of a lost connection (see PushConnection).
 */
package com.amap.api.col.driver;

public interface DisconnectHandler {
    void onDisconnect();
}
