/*
 * Stand-in for the JS page engine's JsFunctionCallback, a script function that native code calls
 * back with its results. The engine is a host and is not rebuilt here.
 */
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {

    void callback(Object... args);
}
