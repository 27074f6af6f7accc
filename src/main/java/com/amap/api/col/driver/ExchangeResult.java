/*
 * Holds a result code with a message and a detail text, and moves them across a Parcel:
 * writeToParcel writes code, message and detail, and CREATOR reads them back in that same order.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The track service's answer to an exchange message; Parcelable because the passenger side posts
 * it to its handler.
 */
public final class ExchangeResult implements Parcelable {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    /**
     * Leaves errorCode at 0 and both texts null until they are set or read from a Parcel.
     */
    public ExchangeResult() {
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

    public static final Creator<ExchangeResult> CREATOR = new Creator<ExchangeResult>() {
        @Override
        public ExchangeResult createFromParcel(Parcel in) {
            ExchangeResult result = new ExchangeResult();
            // A Parcel carries no field names, so these reads must follow the write order exactly;
            // a mismatch shifts every later value.
            result.errorCode = in.readInt();
            result.errorMessage = in.readString();
            result.errorDetail = in.readString();
            return result;
        }

        @Override
        public ExchangeResult[] newArray(int size) {
            return new ExchangeResult[size];
        }
    };
}
