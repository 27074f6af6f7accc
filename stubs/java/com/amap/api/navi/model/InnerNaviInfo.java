/*
 * Stand-in for the navigation SDK's InnerNaviInfo (the engine's inner guidance), which the engine
 * stand-in never reports.
 */
package com.amap.api.navi.model;

public class InnerNaviInfo {
}
