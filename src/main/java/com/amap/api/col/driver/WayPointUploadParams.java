/*
 * Parcelable, cloneable wrapper around one WayPointUploadData, which UploadWayPointsRequest takes
 * as its request data and reads through getData.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

public final class WayPointUploadParams implements Parcelable, Cloneable{
    private WayPointUploadData data;

    public static final Creator<WayPointUploadParams> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new WayPointUploadParams(parcel);
        }

        public final Object[] newArray(int i) {
            return new WayPointUploadParams[i];
        }
    };

    public final WayPointUploadData getData() {
        return this.data;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        // Only the nested data is written. The Parcel constructor reads it back with
        // WayPointUploadData's class loader, and a null value round-trips as null.
        parcel.writeParcelable(this.data, i);
    }

    /**
     * UploadWayPointsRequest dereferences getData() without a null check, so the data passed here
     * must be non-null before such a request is built.
     */
    public WayPointUploadParams(WayPointUploadData wayPointUploadData) {
        this.data = wayPointUploadData;
    }

    protected WayPointUploadParams(Parcel parcel) {
        this.data = (WayPointUploadData) parcel.readParcelable(WayPointUploadData.class.getClassLoader());
    }
}
