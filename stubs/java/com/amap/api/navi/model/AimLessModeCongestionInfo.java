/*
 * Stand-in for the navigation SDK's AimLessModeCongestionInfo (the congestion ahead when cruising
 * without a route), which the engine stand-in never reports.
 */
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
