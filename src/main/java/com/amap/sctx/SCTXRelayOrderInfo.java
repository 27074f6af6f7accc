/*
 * Immutable pair of a relay order's id and its start point, written to a Parcel and rebuilt from
 * one so the track upload data can carry it.
 */
package com.amap.sctx;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * The next order of a relay: the driver takes it while the current one ends. Parcelable because
 * the track upload data carries it.
 */
public class SCTXRelayOrderInfo implements Parcelable {
    private final String orderId;
    private final LatLng startPosition;

    public SCTXRelayOrderInfo(String orderId, LatLng startPosition) {
        this.orderId = orderId;
        this.startPosition = startPosition;
    }

    public String getOrderId() {
        return orderId;
    }

    public LatLng getStartPosition() {
        return startPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the point, and CREATOR must read them in that same order.
        // Changing one without the other swaps their meanings.
        dest.writeString(orderId);
        dest.writeParcelable(startPosition, flags);
    }

    public static final Creator<SCTXRelayOrderInfo> CREATOR = new Creator<SCTXRelayOrderInfo>() {
        @Override
        public SCTXRelayOrderInfo createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so the string is read before the
            // point, matching writeToParcel.
            return new SCTXRelayOrderInfo(in.readString(), in.readParcelable(LatLng.class.getClassLoader()));
        }

        @Override
        public SCTXRelayOrderInfo[] newArray(int size) {
            return new SCTXRelayOrderInfo[size];
        }
    };
}
