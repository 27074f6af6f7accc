/*
 * Stand-in for the navigation SDK's AMapModelCross (a 3D junction picture), which the engine
 * stand-in never reports.
 */
package com.amap.api.navi.model;

public class AMapModelCross {
}
