/*
 * Mutable record of one carpool passenger that starts as null and 0 and is filled field by field
 * through setters. writeToParcel and CREATOR flatten and rebuild all six fields in one fixed
 * order, so the record can be parcelled.
 */
package com.amap.sctx;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * One passenger of a carpool order: the host gives the id and the start and end points; the track
 * data fills in the order status and where the passenger's stops lie on the shared route (point
 * indices).
 */
public class UserInfo implements Parcelable {
    private String userId;
    private int orderStatus;
    /**
     * Holds an index into the shared route's points. An unset field is also 0, so it cannot be
     * told apart from an index of 0.
     */
    private int startWayPointIndex;
    private int endWayPointIndex;
    private LatLng startPoint;
    private LatLng endPoint;

    /**
     * CREATOR uses this constructor, then assigns the fields directly rather than through the
     * setters.
     */
    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStartWayPointIndex() {
        return startWayPointIndex;
    }

    public void setStartWayPointIndex(int startWayPointIndex) {
        this.startWayPointIndex = startWayPointIndex;
    }

    public int getEndWayPointIndex() {
        return endWayPointIndex;
    }

    public void setEndWayPointIndex(int endWayPointIndex) {
        this.endWayPointIndex = endWayPointIndex;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Read back in the same order by CREATOR. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(orderStatus);
        dest.writeInt(startWayPointIndex);
        dest.writeInt(endWayPointIndex);
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(endPoint, flags);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            // The reads mirror writeToParcel exactly: a string, three ints, then two points. Any
            // mismatch would shift every value that follows.
            UserInfo userInfo = new UserInfo();
            userInfo.userId = in.readString();
            userInfo.orderStatus = in.readInt();
            userInfo.startWayPointIndex = in.readInt();
            userInfo.endWayPointIndex = in.readInt();
            // LatLng's class loader lets the Parcel find that type. A point that was null when
            // written comes back as null.
            userInfo.startPoint = in.readParcelable(LatLng.class.getClassLoader());
            userInfo.endPoint = in.readParcelable(LatLng.class.getClassLoader());
            return userInfo;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
