/*
 * Stand-in for the JS page engine's IJsPage, the page a script runs in. The engine is a host and is
 * not rebuilt here.
 */
package com.autonavi.minimap.ajx3.context;

public interface IJsPage {
}
