/*
 * Stand-in for the navigation SDK's wrapper of a path, as the engine reports its backup routes.
 */
package com.amap.api.navi.model;

public class NaviPath {

    public AMapNaviPath amapNaviPath;

    public NaviPath(AMapNaviPath path) {
        amapNaviPath = path;
    }

    public long getPathId() {
        return amapNaviPath.getPathid();
    }
}
