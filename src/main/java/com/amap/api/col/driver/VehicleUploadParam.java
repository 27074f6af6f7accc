package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper that carries one VehicleUploadData to VehicleUploadRequest.
 */
public final class VehicleUploadParam implements Parcelable, Cloneable {
    private VehicleUploadData data;

    public static final Creator<VehicleUploadParam> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new VehicleUploadParam(parcel);
        }

        public final Object[] newArray(int i) {
            return new VehicleUploadParam[i];
        }
    };

    public final VehicleUploadData getData() {
        return this.data;
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Only the wrapped data is written. It is read back with the VehicleUploadData class
     * loader.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.data, i);
    }

    public VehicleUploadParam(VehicleUploadData data) {
        this.data = data;
    }

    protected VehicleUploadParam(Parcel parcel) {
        this.data = parcel.readParcelable(VehicleUploadData.class.getClassLoader());
    }
}
