/*
 * Carries a vehicle upload body across processes as a Parcelable. writeToParcel and CREATOR handle
 * the fields in the same order: message id, type, time, key, then the vehicle list. Any field
 * added must be written and read at the same position in both, or every value after it is read
 * wrongly.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The body of a vehicle position upload: message id, message type ("vehicles"), time in
 * milliseconds, the sender's key, and the vehicles.
 */
public final class VehicleUploadData implements Parcelable {
    public String msgId;
    public String type;
    public long time;
    public String key;
    public List<VehicleInfo> vehicles;

    public VehicleUploadData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(type);
        dest.writeLong(time);
        dest.writeString(key);
        // The list is written as typed entries; a null list is written as a marker, not entries.
        dest.writeTypedList(vehicles);
    }

    public static final Creator<VehicleUploadData> CREATOR = new Creator<VehicleUploadData>() {
        @Override
        public VehicleUploadData createFromParcel(Parcel in) {
            VehicleUploadData data = new VehicleUploadData();
            data.msgId = in.readString();
            data.type = in.readString();
            data.time = in.readLong();
            data.key = in.readString();
            // The list is rebuilt with VehicleInfo.CREATOR; the marker for a null list reads back
            // as null, not an empty list.
            data.vehicles = in.createTypedArrayList(VehicleInfo.CREATOR);
            return data;
        }

        @Override
        public VehicleUploadData[] newArray(int size) {
            return new VehicleUploadData[size];
        }
    };
}
