/*
 * Stand-in for the navigation SDK's NaviCongestionInfo (the congestion on the route), which the
 * engine stand-in never reports.
 */
package com.amap.api.navi.model;

public class NaviCongestionInfo {
}
