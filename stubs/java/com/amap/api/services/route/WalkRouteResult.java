/*
 * Stand-in for the search SDK's WalkRouteResult: its paths, carried in a Parcel.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Holds only its paths, stored as given; the Parcel is that typed list, read by WalkPath.CREATOR.
 */
public class WalkRouteResult implements Parcelable {

    public static final Parcelable.Creator<WalkRouteResult> CREATOR = new Parcelable.Creator<WalkRouteResult>() {
        @Override
        public WalkRouteResult createFromParcel(Parcel source) {
            return new WalkRouteResult(source.createTypedArrayList(WalkPath.CREATOR));
        }

        @Override
        public WalkRouteResult[] newArray(int size) {
            return new WalkRouteResult[size];
        }
    };

    private final List<WalkPath> paths;

    public WalkRouteResult(List<WalkPath> paths) {
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(paths);
    }
}
