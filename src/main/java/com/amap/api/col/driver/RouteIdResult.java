/*
 * Holds the answer that RouteIdRequest.parseResponse builds. That parser fills only errorMessage,
 * from errmsg. writeToParcel and CREATOR must keep the same field order: the int first, then the
 * two strings.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The track service's answer to the passenger's route choice (0 on success); Parcelable because it
 * is posted to the passenger's handler.
 */
public final class RouteIdResult implements Parcelable {
    /**
     * Stays at its default 0 in RouteIdRequest, whose parser sets no code.
     */
    public int errorCode;
    public String errorMessage;
    /**
     * RouteIdRequest's parser leaves this null.
     */
    public String errorDetail;

    public RouteIdResult() {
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
    }

    public static final Creator<RouteIdResult> CREATOR = new Creator<RouteIdResult>() {
        @Override
        public RouteIdResult createFromParcel(Parcel in) {
            RouteIdResult result = new RouteIdResult();
            result.errorCode = in.readInt();
            result.errorMessage = in.readString();
            result.errorDetail = in.readString();
            return result;
        }

        @Override
        public RouteIdResult[] newArray(int size) {
            return new RouteIdResult[size];
        }
    };
}
