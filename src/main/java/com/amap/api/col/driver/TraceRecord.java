/*
 * Holds one upload record: a location, an order and a vehicle, plus a time that is set for order
 * changes. Each setter stores a copy or clone, or null, so a queued record no longer changes when
 * the manager's objects change.
 */
package com.amap.api.col.driver;

import com.amap.api.location.AMapLocation;

/*
 * 各类信息的容器类，保存定位结果、订单信息、车辆信息
 */
public final class TraceRecord {
	private TraceOrder order;
	private TraceVehicle vehicle;
	private AMapLocation location;
	private long time = 0;

	public TraceRecord() {
	}

	public final TraceOrder getOrder() {
		return order;
	}

	public final void setOrder(TraceOrder order) {
		if (order != null) {
			// The copy keeps the order state exactly as it was when the record was made.
			this.order = order.copy();
		} else {
			this.order = null;
		}
	}

	public final TraceVehicle getVehicle() {
		return vehicle;
	}

	public final void setVehicle(TraceVehicle vehicle) {
		if (vehicle != null) {
			this.vehicle = vehicle.copy();
		} else {
			this.vehicle = null;
		}
	}

	public final AMapLocation getLocation() {
		return location;
	}

	public final void setLocation(AMapLocation location) {
		if (location != null) {
			this.location = location.clone();
		} else {
			this.location = null;
		}
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}
}
