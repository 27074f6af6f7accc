/*
 * Wraps a single RouteTrackInfo so it can serve as the request data of RouteTrackUploadRequest and
 * pass through a Parcel. The wrapped object is written as a nested Parcelable, so its own read and
 * write order decides what survives.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

public final class RouteTrackUploadParams implements Parcelable, Cloneable {
    /**
     * The upload request reads this without null checks, so it must be set before a request is
     * built.
     */
    private RouteTrackInfo trackInfo;

    public final RouteTrackInfo getTrackInfo() {
        return this.trackInfo;
    }

    public RouteTrackUploadParams(RouteTrackInfo track) {
        this.trackInfo = track;
    }

    protected RouteTrackUploadParams(Parcel in) {
        this.trackInfo = in.readParcelable(RouteTrackInfo.class.getClassLoader());
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.trackInfo, flags);
    }

    public static final Parcelable.Creator<RouteTrackUploadParams> CREATOR = new Parcelable.Creator<RouteTrackUploadParams>() {
        @Override
        public final RouteTrackUploadParams createFromParcel(Parcel in) {
            return new RouteTrackUploadParams(in);
        }

        @Override
        public final RouteTrackUploadParams[] newArray(int size) {
            return new RouteTrackUploadParams[size];
        }
    };
}
