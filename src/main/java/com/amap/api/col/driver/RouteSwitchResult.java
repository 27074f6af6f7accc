/*
 * Carries the outcome of a route-switch request through Android Parcels: route id and name, an
 * integer status, start and end addresses, a location, an index, and the id of the message that
 * asked for the switch. Values are set one by one after the no-argument constructor, and the
 * Parcel constructor restores all eight fields.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * 发送选路线请求得到的回调结果进行封装
 */
public class RouteSwitchResult implements Parcelable {

    /**
     * Reference fields start as null and index as -1, so an object with nothing set still parcels;
     * null strings and a null location are written and read back as null.
     */
    private String routeId = null;

    private String routeName = null;

    private int status;

    private String startAddress = null;

    private String endAddress = null;

    private LatLng location = null;

    /**
     * -1 marks an index that was never set; setIndex accepts any int without a range check.
     */
    private int index = -1;

    /** The cmdid of the message that asked for the switch, which the reply carries. */
    private String requestId = null;

    public RouteSwitchResult() {
    }

    /**
     * Read order must match writeToParcel exactly: routeId, routeName, status, startAddress,
     * endAddress, location, index, requestId.
     */
    protected RouteSwitchResult(Parcel in) {
        routeId = in.readString();
        routeName = in.readString();
        status = in.readInt();
        startAddress = in.readString();
        endAddress = in.readString();
        // LatLng's class loader lets the nested Parcelable be resolved when this object is
        // unparcelled in another context.
        location = in.readParcelable(LatLng.class.getClassLoader());
        index = in.readInt();
        requestId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(routeName);
        dest.writeInt(status);
        dest.writeString(startAddress);
        dest.writeString(endAddress);
        // flags are passed on so the nested LatLng is written with the same parcelling options as
        // this object.
        dest.writeParcelable(location, flags);
        dest.writeInt(index);
        dest.writeString(requestId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getRouteId() {
        return routeId;
    }

    public final void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public final String getRouteName() {
        return routeName;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }

    public final String getStartAddress() {
        return startAddress;
    }

    public final void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public final void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public final LatLng getLocation() {
        return location;
    }

    public final void setLocation(LatLng location) {
        this.location = location;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Unparcels through the protected constructor; newArray returns an array of nulls for the
     * framework to fill.
     */
    public static final Creator<RouteSwitchResult> CREATOR = new Creator<RouteSwitchResult>() {
        @Override
        public RouteSwitchResult createFromParcel(Parcel in) {
            return new RouteSwitchResult(in);
        }

        @Override
        public RouteSwitchResult[] newArray(int size) {
            return new RouteSwitchResult[size];
        }
    };

}
