/*
 * Stand-in for the navigation SDK's callback of its navigation page, handed to the page as is.
 */
package com.amap.api.navi;

public interface INaviInfoCallback {
}
