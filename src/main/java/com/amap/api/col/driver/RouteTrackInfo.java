/*
 * Carries one driver report for upload and can pass through a Parcel. The report holds the order
 * id, planned points, current position and heading, distance and time figures, route segments,
 * user info text and an optional relay order. RouteTrackUploadParams wraps it, and
 * RouteTrackUploadRequest reads its fields to build the request body and the cipher query value.
 * The Parcel pair covers most fields but not orderStatus, trafficStatus or cipher, so after a
 * round trip those hold 0, null and "1".
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.SCTXRelayOrderInfo;

import java.util.List;

/**
 * @FileName     : RouteTrackInfo
 * @Description  : 上传路线、路况信息
 */
public class RouteTrackInfo implements Parcelable {
    public String orderId;
    public List<LatLng> points;
    public LatLng position;
    public double direction;
    /**
     * A negative mileage, distance or duration leaves that key out of the upload body; 0 is still
     * sent.
     */
    public int mileage;
    public int distance;
    public int duration;
    public int orderStatus;
    public String pathId;
    public int tollCost;
    public int trafficLightCount;
    public String dataVersion;
    public List<RouteSegmentData> naviPaths;
    public String userInfos;
    public String trafficStatus;
    /**
     * Sent as the cipher query parameter of the upload.
     */
    public String cipher = "1";
    public String extraInfo;
    public SCTXRelayOrderInfo relayOrderInfo;
    /**
     * Copied into relayData.isFirst, and only when relayOrderInfo is set.
     */
    public int isFirstRelay = 0;

    public RouteTrackInfo() {
    }

    /**
     * Reads the values in writeToParcel's order; the two methods must change together.
     */
    protected RouteTrackInfo(Parcel in) {
        orderId = in.readString();
        points = in.createTypedArrayList(LatLng.CREATOR);
        position = in.readParcelable(LatLng.class.getClassLoader());
        direction = in.readDouble();
        mileage = in.readInt();
        distance = in.readInt();
        duration = in.readInt();
        dataVersion = in.readString();
        extraInfo = in.readString();
        userInfos = in.readString();
        naviPaths = in.createTypedArrayList(RouteSegmentData.CREATOR);
        tollCost = in.readInt();
        trafficLightCount = in.readInt();
        pathId = in.readString();
        relayOrderInfo = in.readParcelable(SCTXRelayOrderInfo.class.getClassLoader());
        isFirstRelay = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeTypedList(points);
        dest.writeParcelable(position, flags);
        dest.writeDouble(direction);
        dest.writeInt(mileage);
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeString(dataVersion);
        dest.writeString(extraInfo);
        dest.writeString(userInfos);
        dest.writeTypedList(naviPaths);
        dest.writeInt(tollCost);
        dest.writeInt(trafficLightCount);
        dest.writeString(pathId);
        dest.writeParcelable(relayOrderInfo, flags);
        dest.writeInt(isFirstRelay);
    }

    public static final Parcelable.Creator<RouteTrackInfo> CREATOR = new Parcelable.Creator<RouteTrackInfo>() {
        @Override
        public final RouteTrackInfo createFromParcel(Parcel in) {
            return new RouteTrackInfo(in);
        }

        @Override
        public final RouteTrackInfo[] newArray(int size) {
            return new RouteTrackInfo[size];
        }
    };
}
