package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper around one RouteTrackInfo. Upload requests cast their request data to this
 * type.
 */
public final class RouteTrackData2 implements Parcelable, Cloneable {
    private RouteTrackInfo trackInfo;

    public final RouteTrackInfo getTrackInfo() {
        return this.trackInfo;
    }

    /**
     * The upload request dereferences getTrackInfo() when it builds parameters and the body, so
     * track must not be null there.
     */
    public RouteTrackData2(RouteTrackInfo track) {
        this.trackInfo = track;
    }

    protected RouteTrackData2(Parcel in) {
        this.trackInfo = in.readParcelable(RouteTrackInfo.class.getClassLoader());
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.trackInfo, flags);
    }

    public static final Parcelable.Creator<RouteTrackData2> CREATOR = new Parcelable.Creator<RouteTrackData2>() {
        @Override
        public final RouteTrackData2 createFromParcel(Parcel in) {
            return new RouteTrackData2(in);
        }

        @Override
        public final RouteTrackData2[] newArray(int size) {
            return new RouteTrackData2[size];
        }
    };
}
