package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The driver's track for the passenger side, from a poll or a push (source 1), with the poll's
 * error code (0 on success); Parcelable because it is posted to the passenger's handler.
 */
public final class RouteTrackResult implements Parcelable {
    public int errorCode;
    public String errorMessage;
    public RouteTrackData data;
    public int source;

    public RouteTrackResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (code, message, data, source) must match the reads in createFromParcel.
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeParcelable(data, flags);
        dest.writeInt(source);
    }

    public static final Creator<RouteTrackResult> CREATOR = new Creator<RouteTrackResult>() {
        @Override
        public RouteTrackResult createFromParcel(Parcel in) {
            RouteTrackResult result = new RouteTrackResult();
            result.errorCode = in.readInt();
            result.errorMessage = in.readString();
            // A null data is written as null and read back as null; RouteTrackData's loader lets
            // its creator be found.
            result.data = in.readParcelable(RouteTrackData.class.getClassLoader());
            result.source = in.readInt();
            return result;
        }

        @Override
        public RouteTrackResult[] newArray(int size) {
            return new RouteTrackResult[size];
        }
    };
}
