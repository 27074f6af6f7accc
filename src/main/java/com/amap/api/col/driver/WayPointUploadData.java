/*
 * Parcelable payload of an order id, two LatLng lists, an int source and a cipher string.
 * UploadWayPointsRequest reads it through WayPointUploadParams to build its encrypted body and its
 * cipher query parameter.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class WayPointUploadData implements Parcelable {
    public String orderId;
    public List<LatLng> viaPoints;
    public List<LatLng> startEnd;
    public int source;
    /**
     * Starts as "1" and is sent unchanged as the "cipher" query value unless a caller replaces it.
     */
    public String cipher = "1";

    public static final Creator<WayPointUploadData> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new WayPointUploadData(parcel);
        }

        public final Object[] newArray(int i) {
            return new WayPointUploadData[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes orderId, viaPoints, startEnd, source, cipher in that order, and the Parcel
     * constructor reads in the same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.orderId);
        parcel.writeTypedList(this.viaPoints);
        parcel.writeTypedList(this.startEnd);
        parcel.writeInt(this.source);
        parcel.writeString(this.cipher);
    }

    protected WayPointUploadData(Parcel parcel) {
        this.orderId = parcel.readString();
        // Paired with writeTypedList, so a null list comes back null. UploadWayPointsRequest
        // treats a null viaPoints and a null or empty startEnd as "omit the field".
        this.viaPoints = parcel.createTypedArrayList(LatLng.CREATOR);
        this.startEnd = parcel.createTypedArrayList(LatLng.CREATOR);
        this.source = parcel.readInt();
        this.cipher = parcel.readString();
    }

    public WayPointUploadData() {

    }
}
