package com.amap.api.col.driver;

/**
 * 司机信息类
 */
public final class DriverInfo {
	/**
	 * Plain holder; every field is null until set and nothing is validated.
	 */
	private String name;
	private String phone;
	private String plate;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getPlate() {
		return plate;
	}

	public final void setPlate(String plate) {
		this.plate = plate;
	}

}
