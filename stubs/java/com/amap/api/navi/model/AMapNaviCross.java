/*
 * Stand-in for the navigation SDK's AMapNaviCross (a junction picture), which the engine stand-in
 * never reports.
 */
package com.amap.api.navi.model;

public class AMapNaviCross {
}
