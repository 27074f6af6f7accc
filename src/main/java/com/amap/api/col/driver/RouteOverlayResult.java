package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * Parcelable holder for a location with a time and an accuracy.
 */
public class RouteOverlayResult implements Parcelable {
    public String time = null;
    public double accuracy = 0;
    public LatLng location;

    public static final Creator<RouteOverlayResult> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new RouteOverlayResult(parcel);
        }

        public final Object[] newArray(int i) {
            return new RouteOverlayResult[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The write order is location, time, accuracy. The Parcel constructor must read in this
        // same order, or the fields come back shifted.
        parcel.writeParcelable(this.location, i);
        parcel.writeString(this.time);
        parcel.writeDouble(this.accuracy);
    }

    protected RouteOverlayResult(Parcel parcel) {
        this.location = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.time = parcel.readString();
        this.accuracy = parcel.readDouble();
    }

    public RouteOverlayResult() {
    }
}
