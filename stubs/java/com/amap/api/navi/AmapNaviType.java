/*
 * Stand-in for the navigation SDK's kinds of navigation of its page.
 */
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
