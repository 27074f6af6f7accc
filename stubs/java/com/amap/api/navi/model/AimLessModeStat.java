/*
 * Stand-in for the navigation SDK's AimLessModeStat (the statistics of cruising without a route),
 * which the engine stand-in never reports.
 */
package com.amap.api.navi.model;

public class AimLessModeStat {
}
