/*
 * Draws map markers for a route's guide points. Icons are taken from the route options and fall
 * back to bundled assets when those are not valid. Every marker it adds is kept in a list, so
 * clearMarkers and destroy can remove them later.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.sctx.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class RouteWayPointOverlay {
	/**
	 * Holds every marker added by addWayPoints until clearMarkers empties it.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private BitmapDescriptor startIcon; //起点图标
	private BitmapDescriptor endIcon; //终点图标
	private BitmapDescriptor normalIcon; //途经点图标
	private AMap map;
	private RouteOverlayOptions routeOptions;

	public RouteWayPointOverlay(AMap map,RouteOverlayOptions options) {
		this.map = map;
		this.routeOptions = options;
		// Icons are only resolved when options are given; otherwise all three stay null.
		if (this.routeOptions != null) {
			startIcon = this.routeOptions.getStartWayPointDescriptor();
			if (!RouteUtil.isValidBitmapDescriptor(startIcon)) {
				startIcon = BitmapDescriptorFactory.fromAsset("kstart.png");
			}
			endIcon = this.routeOptions.getEndWayPointDescriptor();
			if (!RouteUtil.isValidBitmapDescriptor(endIcon)) {
				endIcon = BitmapDescriptorFactory.fromAsset("kend.png");
			}
			normalIcon = this.routeOptions.getNormalWayPointDescriptor();
			if (!RouteUtil.isValidBitmapDescriptor(normalIcon)) {
				normalIcon = BitmapDescriptorFactory.fromAsset("amap_sctx_waypoint.png");
			}
		}
	}


	/**
	 * 添加途经点
	 */
	public final void addWayPoints(List<GuidePoint> list,boolean isChargeFeeCityTag) {
		// When way points are hidden, nothing is added and existing markers stay in place.
		if(!this.routeOptions.isWayPointVisible()){
			return;
		}
		if(list != null && list.size() > 0){
			int size = list.size();
			GuidePoint guidePoint = null;
			for(int i = 0;i < size;i++){
				guidePoint = list.get(i);
				// Cross-city tag points and charge-fee city points are drawn only when
				// isChargeFeeCityTag is true.
				if (guidePoint.isCrossCityTag()&&!isChargeFeeCityTag) {// 过滤跨城标签点
					continue;
				}
				if (guidePoint.isChargeFeeCityPoint()&&!isChargeFeeCityTag) {// 过滤跨收费城市点
					continue;
				}
				// Points with pass type 0, and hidden points, are never drawn.
				if(guidePoint.getPassType() == 0 ||guidePoint.isHidden() ){
					continue;
				}
				// The options supply the default anchor; a valid per-point style replaces both the
				// icon and the anchor.
				float ax = this.routeOptions.getWayPointAnchorX();
				float ay = this.routeOptions.getWayPointAnchorY();
				BitmapDescriptor icon;
				if (guidePoint.getStyle() != null && guidePoint.getStyle().isValid()) {
					icon = guidePoint.getStyle().getIcon();
					ax = guidePoint.getStyle().getAnchorX();
					ay = guidePoint.getStyle().getAnchorY();
				}
				else {
					// Type 0 gets the start icon, type 1 the end icon, and every other type the
					// normal way-point icon.
					if (guidePoint.getType() == 0)
						icon = startIcon;
					else if (guidePoint.getType() == 1) {
						icon = endIcon;
					}
					else
						icon = normalIcon;
				}
				MarkerOptions options = new MarkerOptions().icon(icon).position(guidePoint.getPosition()).anchor(ax, ay);
				Marker marker = map.addMarker(options);
				marker.setObject(guidePoint.getMarkerTag());
				markers.add(marker);
			}
		}
	}

	/**
	 * 清除之前的marker点
	 */
	public final void clearMarkers(){
		if(markers != null && markers.size() > 0){
			for(Marker marker : markers){
				marker.remove();
			}
			markers.clear();
		}
	}

	/**
	 * Recycles the three icons after removing the markers, so adding way points afterwards would
	 * pass recycled descriptors to the map.
	 */
	public final void destroy(){
		clearMarkers();
		if(startIcon != null)
			startIcon.recycle();
		if(endIcon != null)
			endIcon.recycle();
		if(normalIcon != null)
			normalIcon.recycle();
	}
}
