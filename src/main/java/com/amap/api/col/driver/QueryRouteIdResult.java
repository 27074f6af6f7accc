/*
 * Carries the answer that RouteQueryTask.parseResponse builds as a Parcelable. writeToParcel and
 * CREATOR must keep one field order: code, message, then routeInfo.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The track service's answer to a route query by order id: the route, when the order has one.
 */
public final class QueryRouteIdResult implements Parcelable {
    /**
     * The answer's errcode, or -1 when the answer has none; RouteQueryTask reads a route only when
     * this is 10000.
     */
    public int code;
    public String message;
    /**
     * Null unless code is 10000 and the answer had a data object.
     */
    public RouteInfoResult routeInfo;

    public QueryRouteIdResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        // A null routeInfo is written by writeParcelable as null and comes back null from
        // readParcelable.
        dest.writeParcelable(routeInfo, flags);
    }

    public static final Creator<QueryRouteIdResult> CREATOR = new Creator<QueryRouteIdResult>() {
        @Override
        public QueryRouteIdResult createFromParcel(Parcel in) {
            QueryRouteIdResult result = new QueryRouteIdResult();
            result.code = in.readInt();
            result.message = in.readString();
            result.routeInfo = in.readParcelable(RouteInfoResult.class.getClassLoader());
            return result;
        }

        @Override
        public QueryRouteIdResult[] newArray(int size) {
            return new QueryRouteIdResult[size];
        }
    };
}
