/*
 * Keeps one map marker at the user's position. The first update adds the marker, and later updates
 * slide it to the new point over two seconds. Synchronized methods keep updates and removal from
 * interleaving.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;

public final class UserLocationOverlay {
	private Marker marker = null;
	private MarkerOptions markerOptions = null;
	private AMap map = null;

	public UserLocationOverlay(AMap map,BitmapDescriptor userPosDescriptor) {
		this.map = map;
		BitmapDescriptor bmp = userPosDescriptor;
		if (!RouteUtil.isValidBitmapDescriptor(bmp)) {
			bmp = BitmapDescriptorFactory.fromAsset("amap_sctx_userlocation.png");
		}
		// Drawn at z-index 3 and anchored at the icon's centre.
		markerOptions = new MarkerOptions().zIndex(3.0f).icon(bmp).anchor(0.5f,0.5f);
	}

	/**
	 * 更新位置
	 */
	public synchronized void updatePosition(LatLng latlng) {
		if(latlng != null && map != null){
			// The options position is set only when the marker is first created; later moves go
			// through animation.
			if(marker == null){
				markerOptions.position(latlng);
				marker = map.addMarker(markerOptions);

			}else{
				try {
					if (marker != null) {
						// Any running animation is cleared first, so the new 2000 ms move starts
						// from wherever the marker is now.
						marker.setAnimation(null);
						TranslateAnimation translateAnimation = new TranslateAnimation(
								latlng);
						translateAnimation.setDuration(2000);
						marker.setAnimation(translateAnimation);
						marker.startAnimation();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized void remove(){
		try {
			// Clearing the reference makes the next updatePosition add a fresh marker.
			if(marker != null){
				marker.remove();
				marker = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
