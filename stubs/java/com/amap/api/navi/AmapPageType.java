/*
 * Stand-in for the navigation SDK's pages that its navigation page opens on.
 */
package com.amap.api.navi;

public enum AmapPageType {
    NAVI
}
