package com.amap.api.col.driver;

import android.os.Parcel;

/**
 * The track service's answer to a user info query, with the user's last reported position.
 */
public final class RouteResult extends ResultBase<RouteOverlayResult> {

    public static final Creator<RouteResult> CREATOR = new Creator<RouteResult>() {
        @Override
        public RouteResult createFromParcel(Parcel in) {
            RouteResult result = new RouteResult();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public RouteResult[] newArray(int size) {
            return new RouteResult[size];
        }
    };
}
