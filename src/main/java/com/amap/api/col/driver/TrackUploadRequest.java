package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The body of a vehicle position upload: message id, message type ("vehicles"), time in
 * milliseconds, the sender's key, and the vehicles.
 */
public final class TrackUploadRequest implements Parcelable {
    public String msgId;
    public String type;
    public long time;
    public String key;
    public List<VehicleInfo> vehicles;

    public TrackUploadRequest() {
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
        dest.writeTypedList(vehicles);
    }

    public static final Creator<TrackUploadRequest> CREATOR = new Creator<TrackUploadRequest>() {
        @Override
        public TrackUploadRequest createFromParcel(Parcel in) {
            TrackUploadRequest request = new TrackUploadRequest();
            request.msgId = in.readString();
            request.type = in.readString();
            request.time = in.readLong();
            request.key = in.readString();
            request.vehicles = in.createTypedArrayList(VehicleInfo.CREATOR);
            return request;
        }

        @Override
        public TrackUploadRequest[] newArray(int size) {
            return new TrackUploadRequest[size];
        }
    };
}
