package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK请求接口参数模型类
 */
public class OrderInfoUploadParams implements Parcelable {
    public String orderId;                 // 订单号
    public int orderType = -1;             // 订单类型，1 为拼车
    public int orderStatus = -1;           // 订单状态
    public LatLng driverPosition = null;   // 司机当前位置
    public String timestamp;               // 数据上报时间戳
    public String flag = "1";
    public Poi startPoi = null;            // 起始点
    public Poi endPoi = null;              // 终点
    public List<GuidePoint> viaPoints = null; // 途经点
    public int role = -1;                  // 角色，仅上报 0 或 1
    public String pathId = null;           // 路线id
    public LatLng passengerPosition = null;// 用户位置
    public String selectTime = null;       // 选择时间，为空或 "0" 时不上报
    public String cipher = "1";            // 请求体已加密，作为 cipher 参数上报

    /**
     * Returns null when orderId is empty; otherwise a JSON string in which every number is sent as
     * a string. If building throws, the error is logged and the fields added so far are still
     * returned.
     */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("id", orderId);
            // Negative statuses, including the default -1, are left out; 0 is sent.
            if (orderStatus >= 0) {
                infoJson.put("orderStatus", String.valueOf(orderStatus));
            }
            // Only exactly -1 is left out, so other negative types would still be sent.
            if (orderType != -1) {
                infoJson.put("orderType", String.valueOf(orderType));
            }

            if (driverPosition != null) {
                infoJson.put("driverPosition", RouteUtil.latLngToString(driverPosition));
            }

            // The start point is sent as a JSON string nested inside the outer object, not as an
            // object. A Poi without a coordinate becomes "{}", and its poiId is dropped too.
            if (startPoi != null) {
                JSONObject poiJson = new JSONObject();
                if (startPoi.getCoordinate() != null) {
                    if (!TextUtils.isEmpty(startPoi.getPoiId())) {
                        poiJson.put("poiId", startPoi.getPoiId());
                    }
                    poiJson.put("pos", RouteUtil.latLngToString(startPoi.getCoordinate()));
                }
                infoJson.put("startPosition", poiJson.toString());
            }

            if (endPoi != null) {
                JSONObject poiJson = new JSONObject();
                if (endPoi.getCoordinate() != null) {
                    if (!TextUtils.isEmpty(endPoi.getPoiId())) {
                        poiJson.put("poiId", endPoi.getPoiId());
                    }
                    poiJson.put("pos", RouteUtil.latLngToString(endPoi.getCoordinate()));
                }
                infoJson.put("endPosition", poiJson.toString());
            }

            // A null or empty list leaves out the key; null entries in the list are skipped.
            if (viaPoints != null && viaPoints.size() > 0) {
                JSONArray viaPointsJSONArray = new JSONArray();
                for (GuidePoint guidePoint : viaPoints) {
                    if (guidePoint != null) {
                        JSONObject poiJson = new JSONObject();
                        poiJson.put("pos", RouteUtil.latLngToString(guidePoint.getPosition()));
                        if (!TextUtils.isEmpty(guidePoint.getPoiId())) {
                            poiJson.put("poiId", guidePoint.getPoiId());
                        }

                        //拼车才会传userId，专车不传
                        if (orderType == 1 && !TextUtils.isEmpty(guidePoint.getUserId())) {
                            poiJson.put("carPoolOrderId", guidePoint.getUserId());
                        }
                        viaPointsJSONArray.put(poiJson);
                    }
                }
                infoJson.put("viaPoints", viaPointsJSONArray.toString());
            }

            // Always put, but JSONObject.put with a null value removes the key, so a null
            // timestamp is left out.
            infoJson.put("timestamp", timestamp);
            if (!TextUtils.isEmpty(pathId)) {
                infoJson.put("pathId", pathId);
            }

            // Only roles 0 and 1 are sent; the default -1 and any other value are left out.
            if (role >= 0 && role < 2) {
                infoJson.put("role", String.valueOf(role));
            }

            if (passengerPosition != null) {
                infoJson.put("passengerPosition", RouteUtil.latLngToString(passengerPosition));
            }

            if (!TextUtils.isEmpty(selectTime) && !"0".equals(selectTime)) {
                infoJson.put("selectTime", selectTime);
            }

        } catch (Throwable e) {
            SdkLog.error(true, "SCTXOrderInfoUploadParams 拼接参数出错！！",
                    LogEntry.create(new OrderInfo(orderId, orderStatus),
                            new LogLocation(false, "SCTXOrderInfoUploadParams", "toString")), e);
        }
        return infoJson.toString();
    }

    public static final Parcelable.Creator<OrderInfoUploadParams> CREATOR
            = new Parcelable.Creator<OrderInfoUploadParams>() {
        @Override
        public OrderInfoUploadParams createFromParcel(Parcel source) {
            return new OrderInfoUploadParams(source);
        }

        @Override
        public OrderInfoUploadParams[] newArray(int size) {
            return new OrderInfoUploadParams[size];
        }
    };

    public OrderInfoUploadParams() {

    }

    /**
     * Reads must follow exactly the order of writeToParcel; a new field has to be added at the
     * same position in both.
     */
    protected OrderInfoUploadParams(Parcel in) {
        this.orderId = in.readString();
        this.orderType = in.readInt();
        this.orderStatus = in.readInt();
        this.driverPosition = in.readParcelable(LatLng.class.getClassLoader());
        this.timestamp = in.readString();
        this.flag = in.readString();
        this.startPoi = in.readParcelable(Poi.class.getClassLoader());
        this.endPoi = in.readParcelable(Poi.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.viaPoints = in.createTypedArrayList(GuidePoint.CREATOR);
        this.role = in.readInt();
        this.pathId = in.readString();
        this.passengerPosition = in.readParcelable(LatLng.class.getClassLoader());
        this.selectTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is mirrored by the Parcel constructor.
        dest.writeString(this.orderId);
        dest.writeInt(this.orderType);
        dest.writeInt(this.orderStatus);
        dest.writeParcelable(this.driverPosition, flags);
        dest.writeString(this.timestamp);
        dest.writeString(this.flag);
        dest.writeParcelable(this.startPoi, flags);
        dest.writeParcelable(this.endPoi, flags);
        dest.writeTypedList(this.viaPoints);
        dest.writeInt(this.role);
        dest.writeString(this.pathId);
        dest.writeParcelable(this.passengerPosition, flags);
        dest.writeString(this.selectTime);
    }
}
