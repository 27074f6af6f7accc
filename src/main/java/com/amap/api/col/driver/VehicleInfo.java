/*
 * Parcelable record of one vehicle: id, position, name, state, time, battery, accuracy, speed,
 * direction, mileage, type, seats, order and city. VehicleUploadRequest writes each entry of its
 * vehicle list into the upload body, using every field except name.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public final class VehicleInfo implements Parcelable {
    public String vehicleId; // 载具ID
    public LatLng location; // 载具位置
    public int seats; // 司机座位数
    public int state; // 司机状态
    public long timestamp; // 时间戳
    public String orderId;
    public String city;

    public String name;
    public int battery;
    public float direction;
    public float accuracy; // 定位点的精度
    public int mileage;
    public float speed;
    public int vehicleType;

    public static final Creator<VehicleInfo> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new VehicleInfo(parcel);
        }

        public final Object[] newArray(int i) {
            return new VehicleInfo[i];
        }
    };

    public final int describeContents() {
        return 0;
    }

    /**
     * All 14 fields are written, in an order that differs from their declaration order. The Parcel
     * constructor must follow this write order. Swapping two reads of the same type, such as
     * accuracy and speed, would silently exchange their values rather than fail.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.vehicleId);
        parcel.writeParcelable(this.location, i);
        parcel.writeString(this.name);
        parcel.writeInt(this.state);
        parcel.writeLong(this.timestamp);
        parcel.writeInt(this.battery);
        parcel.writeFloat(this.accuracy);
        parcel.writeFloat(this.speed);
        parcel.writeFloat(this.direction);
        parcel.writeInt(this.mileage);
        parcel.writeInt(this.vehicleType);
        parcel.writeInt(this.seats);
        parcel.writeString(this.orderId);
        parcel.writeString(this.city);
    }

    protected VehicleInfo(Parcel parcel) {
        this.vehicleId = parcel.readString();
        // A null location round-trips as null, but VehicleUploadRequest dereferences it without a
        // check.
        this.location = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.name = parcel.readString();
        this.state = parcel.readInt();
        this.timestamp = parcel.readLong();
        this.battery = parcel.readInt();
        this.accuracy = parcel.readFloat();
        this.speed = parcel.readFloat();
        this.direction = parcel.readFloat();
        this.mileage = parcel.readInt();
        this.vehicleType = parcel.readInt();
        this.seats = parcel.readInt();
        this.orderId = parcel.readString();
        this.city = parcel.readString();
    }

    public VehicleInfo() {
    }
}
