/*
 * Stand-in for the navigation SDK's AMapServiceAreaInfo (a service area ahead), which the engine
 * stand-in never reports.
 */
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
