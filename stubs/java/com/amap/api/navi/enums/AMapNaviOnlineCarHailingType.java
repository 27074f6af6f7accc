/*
 * Stand-in for the navigation SDK's online car-hailing legs: to the passenger, with the
 * passenger, or none.
 */
package com.amap.api.navi.enums;

public enum AMapNaviOnlineCarHailingType {
    NONE,
    PICKUP,
    TRANSPORT
}
