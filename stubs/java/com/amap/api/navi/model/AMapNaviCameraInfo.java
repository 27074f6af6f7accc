/*
 * Stand-in for the navigation SDK's AMapNaviCameraInfo (a traffic camera ahead), which the engine
 * stand-in never reports.
 */
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
