/*
 * Holds the order id and the two version strings that RouteQueryTask puts into its form as id,
 * sdkversion and routeversion.
 */
package com.amap.api.col.driver;

/**
 * 按订单号查询路线的参数
 */
public final class RouteQueryParams {
	/**
	 * Nothing here checks the values; each one goes into the form map as it is, null included.
	 */
	private String orderId;
	private String sdkVersion;
	private String routeVersion;

	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final String getSdkVersion() {
		return sdkVersion;
	}

	public final void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public final String getRouteVersion() {
		return routeVersion;
	}

	public final void setRouteVersion(String routeVersion) {
		this.routeVersion = routeVersion;
	}

}
