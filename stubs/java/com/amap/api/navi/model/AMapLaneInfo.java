/*
 * Stand-in for the navigation SDK's AMapLaneInfo (a lane picture of the road ahead), which the
 * engine stand-in never reports.
 */
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
