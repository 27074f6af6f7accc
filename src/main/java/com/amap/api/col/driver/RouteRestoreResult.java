/*
 * Parcelable holding two LatLng lists, via points and start/end points, each with its own time
 * string, plus an int type. All five fields are public and are carried through a parcel in a fixed
 * order.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class RouteRestoreResult implements Parcelable {

    public List<LatLng> viaPoints;
    public List<LatLng> startEnd;
    public String viaPointsTime;
    public String startEndTime;
    public int type;

    @Override
    public String toString() {
        // The text is labelled "RouteTrackResult" and leaves out type, so type has to be inspected
        // separately when debugging.
        return "RouteTrackResult{" +
                "viaPoints=" + viaPoints +
                ", startEnd=" + startEnd +
                ", viaPointsTime=" + viaPointsTime +
                ", startEndTime=" + startEndTime +
                '}';
    }
    /**
     * Delegates to the protected Parcel constructor, whose reads mirror writeToParcel.
     */
    public static final Creator<RouteRestoreResult> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new RouteRestoreResult(parcel);
        }

        public final Object[] newArray(int i) {
            return new RouteRestoreResult[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The lists use writeTypedList, paired with createTypedArrayList(LatLng.CREATOR) on read,
        // so no class loader is needed. Type is written last and read last.
        parcel.writeTypedList(this.viaPoints);
        parcel.writeTypedList(this.startEnd);
        parcel.writeString(this.viaPointsTime);
        parcel.writeString(this.startEndTime);
        parcel.writeInt(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected RouteRestoreResult(Parcel parcel) {
        // A null list written by writeTypedList is read back as null, not as an empty list.
        this.viaPoints = parcel.createTypedArrayList(LatLng.CREATOR);
        this.startEnd = parcel.createTypedArrayList(LatLng.CREATOR);
        this.viaPointsTime = parcel.readString();
        this.startEndTime = parcel.readString();
        this.type = parcel.readInt();
    }

    public RouteRestoreResult() {

    }
}
