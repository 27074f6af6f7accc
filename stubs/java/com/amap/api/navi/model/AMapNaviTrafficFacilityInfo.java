/*
 * Stand-in for the navigation SDK's AMapNaviTrafficFacilityInfo (a traffic facility ahead), which
 * the engine stand-in never reports.
 */
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
