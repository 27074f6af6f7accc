/*
 * Stand-in for the search SDK's TMC: a stretch of a drive step with its traffic ("畅通", "缓行",
 * "拥堵", "严重拥堵"), carried in a Parcel.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Status is any string, unchecked; the Parcel writes it before the point list, matching the read
 * order in CREATOR.
 */
public class TMC implements Parcelable {

    public static final Parcelable.Creator<TMC> CREATOR = new Parcelable.Creator<TMC>() {
        @Override
        public TMC createFromParcel(Parcel source) {
            return new TMC(source.readString(), source.createTypedArrayList(LatLonPoint.CREATOR));
        }

        @Override
        public TMC[] newArray(int size) {
            return new TMC[size];
        }
    };

    private final String status;
    private final List<LatLonPoint> polyline;

    public TMC(String status, List<LatLonPoint> polyline) {
        this.status = status;
        this.polyline = polyline;
    }

    public String getStatus() {
        return status;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeTypedList(polyline);
    }
}
