package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper that carries one TrackUploadRequest to VehicleUploadRequest.
 */
public final class VehicleUploadParam implements Parcelable, Cloneable {
    private TrackUploadRequest data;

    public static final Creator<VehicleUploadParam> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new VehicleUploadParam(parcel);
        }

        public final Object[] newArray(int i) {
            return new VehicleUploadParam[i];
        }
    };

    public final TrackUploadRequest getData() {
        return this.data;
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Only the wrapped request is written. It is read back with the TrackUploadRequest class
     * loader.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.data, i);
    }

    public VehicleUploadParam(TrackUploadRequest trackUploadRequest) {
        this.data = trackUploadRequest;
    }

    protected VehicleUploadParam(Parcel parcel) {
        this.data = (TrackUploadRequest) parcel.readParcelable(TrackUploadRequest.class.getClassLoader());
    }
}
