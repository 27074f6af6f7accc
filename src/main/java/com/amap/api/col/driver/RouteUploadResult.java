/*
 * Rebuilds a track upload's answer from a parcel: CREATOR makes an empty instance and the
 * inherited readFromParcel fills it.
 */
package com.amap.api.col.driver;

import android.os.Parcel;

/**
 * The track service's answer to a track upload.
 */
public final class RouteUploadResult extends ResultBase {

    public static final Creator<RouteUploadResult> CREATOR = new Creator<RouteUploadResult>() {
        @Override
        public RouteUploadResult createFromParcel(Parcel in) {
            RouteUploadResult result = new RouteUploadResult();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public RouteUploadResult[] newArray(int size) {
            // Returns an array of the requested size whose slots all start null, as
            // Parcelable.Creator requires.
            return new RouteUploadResult[size];
        }
    };
}
