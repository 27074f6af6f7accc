/*
 * Stand-in for the navigation SDK's listener of its navigation view that also hears the camera.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.CameraPosition;

public interface MyNaviViewListener extends AMapNaviViewListener {

    void onCameraChange(CameraPosition position);
}
