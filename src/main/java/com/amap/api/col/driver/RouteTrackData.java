/*
 * Holds one snapshot of a route track and can pass through a Parcel. The snapshot covers the
 * current position and heading, the planned and travelled point lists, the remaining distance and
 * time, the order state and the route segments. writeToParcel and the Parcel constructor handle
 * the same fields in the same order, so a field added to one must take the same slot in the other.
 * Fields outside that pair, namely linkItemList, orderChangeTime, guidePoints and
 * passengerPosition, are not carried and come back null after a round trip. toString lists a
 * subset of the fields for logs.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.UserInfo;

import java.util.List;

public class RouteTrackData implements Parcelable {
    public LatLng position; //实时位置
    public float direction;  //方向
    public List<LatLng> points;  //路线经纬度列表
    public List<LatLng> historyPoints;//行驶路径点
    public List<UserInfo> userInfos;
    public PathPoints mainRoute;
    public int remainingDistance;//总剩余距离
    public int estimatedTime; //总剩余时间
    public String viaPointsTime; //途径点到达时间
    public String pathId;
    public String tsTime;
    public String uploadTime; //上报服务器时间
    public int resultType; //规划结果
    public String dataVersion;
    /**
     * -1 means no order status has been set; parceling keeps it, since the field is written.
     */
    public int orderStatus = -1;
    public String trafficStatus;
    public List<LinkInfo> linkItemList;
    public List<RouteSegmentData> naviPaths;
    public String relayInfo;
    public String remark;
    public int tollCost;
    public int trafficLightCount;
    public LatLng mainOrderEnd;
    public String orderChangeTime;
    /** The stops to show in trip, and the passenger's position; the track service sends neither. */
    public List<GuidePoint> guidePoints;
    public LatLng passengerPosition;

    public RouteTrackData(){

    }


    /**
     * The platform calls this to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<RouteTrackData> CREATOR = new Creator<RouteTrackData>() {
        @Override
        public RouteTrackData createFromParcel(Parcel in) {
            return new RouteTrackData(in);
        }

        @Override
        public RouteTrackData[] newArray(int size) {
            return new RouteTrackData[size];
        }
    };

    protected RouteTrackData(Parcel in) {
        // The read order must match writeToParcel exactly; a Parcel has no field names, so one
        // shifted read misreads every value after it.
        position = in.readParcelable(LatLng.class.getClassLoader());
        direction = in.readFloat();
        // Typed lists are read with the element CREATOR to match writeTypedList on the other side;
        // a list written as null comes back null.
        points = in.createTypedArrayList(LatLng.CREATOR);
        historyPoints = in.createTypedArrayList(LatLng.CREATOR);
        userInfos = in.createTypedArrayList(UserInfo.CREATOR);
        mainRoute = in.readParcelable(PathPoints.class.getClassLoader());
        remainingDistance = in.readInt();
        estimatedTime = in.readInt();
        viaPointsTime = in.readString();
        // The order here follows the write order, not the order in which the fields are declared:
        // orderStatus comes right after viaPointsTime.
        orderStatus = in.readInt();
        trafficStatus = in.readString();
        tsTime = in.readString();
        uploadTime = in.readString();
        remark = in.readString();
        resultType = in.readInt();
        dataVersion = in.readString();
        naviPaths = in.createTypedArrayList(RouteSegmentData.CREATOR);
        tollCost = in.readInt();
        trafficLightCount = in.readInt();
        pathId = in.readString();
        relayInfo = in.readString();
        mainOrderEnd = in.readParcelable(LatLng.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also writes the class, so readParcelable on the other side needs a class
        // loader that can load it.
        dest.writeParcelable(position, flags);
        dest.writeFloat(direction);
        dest.writeTypedList(points);
        dest.writeTypedList(historyPoints);
        dest.writeTypedList(userInfos);
        dest.writeParcelable(mainRoute, flags);
        dest.writeInt(remainingDistance);
        dest.writeInt(estimatedTime);
        dest.writeString(viaPointsTime);
        dest.writeInt(orderStatus);
        dest.writeString(trafficStatus);
        dest.writeString(tsTime);
        dest.writeString(uploadTime);
        dest.writeString(remark);
        dest.writeInt(resultType);
        dest.writeString(dataVersion);
        dest.writeTypedList(naviPaths);
        dest.writeInt(tollCost);
        dest.writeInt(trafficLightCount);
        dest.writeString(pathId);
        dest.writeString(relayInfo);
        dest.writeParcelable(mainOrderEnd,flags);
    }

    @Override
    public String toString() {
        // The output is labelled RouteTrackResult, so logs show that name rather than the class
        // name.
        return "RouteTrackResult{" +
                "position=" + position +
                ", direction=" + direction +
                ", points=" + points +
                ", historyPoints=" + historyPoints +
                ", userInfos=" + userInfos +
                ", remainingDistance=" + remainingDistance +
                ", estimatedTime=" + estimatedTime +
                ", viaPointsTime='" + viaPointsTime + '\'' +
                ", orderStatus=" + orderStatus +
                ", trafficStatus='" + trafficStatus + '\'' +
                ", tsTime='" + tsTime + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", resultType=" + resultType +
                ", dataversion='" + dataVersion + '\'' +
                ", linkItemList=" + linkItemList +
                ", tollCost=" + tollCost +
                ", trafficStatus=" + trafficStatus +
                ", mainOrderEnd=" + mainOrderEnd +
                '}';
    }
}
