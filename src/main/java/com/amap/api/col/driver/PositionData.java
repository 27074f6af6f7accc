/*
 * Parcelable value holding an id, a LatLng, a time string and an accuracy. PositionRequest takes
 * it as its request data and reads it back through the getters to build its upload body.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public final class PositionData implements Parcelable {
    private String id;
    private LatLng location;
    private String time;
    private double accuracy;

    /**
     * Rebuilds instances through the protected Parcel constructor, so the read order there must
     * match writeToParcel.
     */
    public static final Creator<PositionData> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new PositionData(parcel);
        }

        public final Object[] newArray(int i) {
            return new PositionData[i];
        }
    };

    public final String getId() {
        return this.id;
    }

    public final LatLng getLocation() {
        return this.location;
    }

    public final void setLocation(LatLng latLng) {
        this.location = latLng;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setTime(String str) {
        this.time = str;
    }

    public final double getAccuracy() {
        return this.accuracy;
    }

    public final void setAccuracy(double d) {
        this.accuracy = d;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Writes id, location, time, accuracy in that order, and the Parcel constructor reads them in
     * the same order. A new field has to be added at the same position in both.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeParcelable(this.location, i);
        parcel.writeString(this.time);
        parcel.writeDouble(this.accuracy);
    }

    protected PositionData(Parcel parcel) {
        this.id = parcel.readString();
        // LatLng is read with its own class loader; a null location written by writeParcelable
        // comes back null.
        this.location = parcel.readParcelable(LatLng.class.getClassLoader());
        this.time = parcel.readString();
        this.accuracy = parcel.readDouble();
    }

    /**
     * Leaves the strings and location null and accuracy 0.0 until the setters run.
     */
    public PositionData() {
    }
}
