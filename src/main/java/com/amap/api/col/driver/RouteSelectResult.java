/*
 * Holds the answer that RouteSelectTask.parseResponse builds. There errorCode stays 0 and
 * naviPathResult comes from RouteUtil.parseRoutePaths. Of naviPathResult, only its naviPaths list
 * crosses the parcel, each route through RouteSegmentData's own CREATOR.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The routes offered for a passenger's choice, with the request's error code (0 on success);
 * Parcelable because it is posted to the passenger's handler.
 */
public final class RouteSelectResult implements Parcelable {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
    public NaviPathResult naviPathResult;

    public RouteSelectResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(errorDetail);
        // A 0 or 1 flag tells CREATOR whether a route list follows, so a null naviPathResult comes
        // back null.
        dest.writeInt(naviPathResult == null ? 0 : 1);
        if (naviPathResult != null) {
            dest.writeTypedList(naviPathResult.naviPaths);
        }
    }

    public static final Creator<RouteSelectResult> CREATOR = new Creator<RouteSelectResult>() {
        @Override
        public RouteSelectResult createFromParcel(Parcel in) {
            RouteSelectResult result = new RouteSelectResult();
            result.errorCode = in.readInt();
            result.errorMessage = in.readString();
            result.errorDetail = in.readString();
            // The reading side makes a new NaviPathResult and fills only its naviPaths.
            if (in.readInt() == 1) {
                result.naviPathResult = new NaviPathResult();
                result.naviPathResult.naviPaths = in.createTypedArrayList(RouteSegmentData.CREATOR);
            }
            return result;
        }

        @Override
        public RouteSelectResult[] newArray(int size) {
            return new RouteSelectResult[size];
        }
    };
}
