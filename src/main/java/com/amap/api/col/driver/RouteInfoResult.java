package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * A route fetched by order id: its id, the order status and strategy it was made for, its type,
 * the navigation engine's route data, and its ends.
 */
public final class RouteInfoResult implements Parcelable {
    public String routeId;
    public int orderStatus;
    public int strategy;
    public int type;
    public byte[] binData;
    public LatLng startPoint;
    public LatLng endPoint;

    public RouteInfoResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Read back in the same order by CREATOR. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeInt(orderStatus);
        dest.writeInt(strategy);
        dest.writeInt(type);
        dest.writeByteArray(binData);
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(endPoint, flags);
    }

    public static final Creator<RouteInfoResult> CREATOR = new Creator<RouteInfoResult>() {
        @Override
        public RouteInfoResult createFromParcel(Parcel in) {
            RouteInfoResult route = new RouteInfoResult();
            route.routeId = in.readString();
            route.orderStatus = in.readInt();
            route.strategy = in.readInt();
            route.type = in.readInt();
            // createByteArray pairs with writeByteArray, and a null binData comes back null.
            route.binData = in.createByteArray();
            // Either end may be null; readParcelable gives null for what writeParcelable wrote as
            // null. The route stays whole after the parcel either way.
            route.startPoint = in.readParcelable(LatLng.class.getClassLoader());
            route.endPoint = in.readParcelable(LatLng.class.getClassLoader());
            return route;
        }

        @Override
        public RouteInfoResult[] newArray(int size) {
            return new RouteInfoResult[size];
        }
    };
}
