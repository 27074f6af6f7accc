/*
 * Callback that receives the data of a route segment when selectRoute marks it selected.
 */
package com.amap.api.col.driver;

/**
 * 路线分段被选中时回调
 */
public interface RouteSelectListener {
    void onRouteSelected(RouteSegmentData segment);
}
