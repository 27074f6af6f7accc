/*
 * Carries a name, an integer code and a detail text through an Android Parcel; only code and
 * detail have accessors, while name is still written and read with the other two.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertMessage implements Parcelable {
	private String name;
	private int code;
	private String detail;

	public final void setCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	public final String getDetail() {
		return this.detail;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Reads in the order writeToParcel writes, name then code then detail; changing one side
	 * without the other shifts every later field.
	 */
	protected AlertMessage(Parcel in) {
		name = in.readString();
		code = in.readInt();
		detail = in.readString();
	}

	public AlertMessage() {
	}

	public static final Creator<AlertMessage> CREATOR = new Creator() {

		@Override
		public AlertMessage createFromParcel(Parcel source) {
			return new AlertMessage(source);
		}

		@Override
		public AlertMessage[] newArray(int size) {
			return new AlertMessage[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.code);
		dest.writeString(this.detail);
	}

}
