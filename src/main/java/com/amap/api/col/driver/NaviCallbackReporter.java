/*
 * Receives every navigator callback through MyNaviListener and turns it into a log record tagged
 * with the callback name and with the order id and status held in the shared DriverRouteState. A
 * subset of these events is then handed on to the NaviEventSink. The constructor registers the
 * instance on the navigator and destroy unregisters it, so a reporter keeps receiving events until
 * destroy is called. Events with payloads worth keeping, such as route results, road notices and
 * route suggestions, are packed into a JSON extra string before logging; a JSON failure only drops
 * the extra. Several callbacks have empty bodies and neither log nor forward.
 */
package com.amap.api.col.driver;

import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.amap.sctx.OrderProperty;

import org.json.JSONObject;

/**
 * Registers itself on the navigator passed in, forwards selected navigation events to the sink and
 * logs each event together with the current order state. Sink, navigator and state may each be
 * null; every use of them checks first.
 */
public final class NaviCallbackReporter implements MyNaviListener {
    /**
     * Receives forwarded events; when null, events are only logged.
     */
    private NaviEventSink callback;
    private AMapNavi navi;
    /**
     * Set through setOrderProperty and reset to the empty string when no property is given.
     */
    private String orderId = "";
    /**
     * Read at each log call, so changes made to it elsewhere appear in later records; it also
     * supplies the throttle interval for onNaviInfoUpdate.
     */
    private DriverRouteState orderState;
    private long lastUpdateTime = 0L;
    /**
     * Time in milliseconds of the last logged navigation info update, zero until the first one.
     */
    private long lastNaviInfoTime = 0L;

    /**
     * Registers on the navigator at once when it is non-null, so callbacks can arrive as soon as
     * construction ends. With a null navigator the reporter only acts on calls made to it
     * directly.
     */
    public NaviCallbackReporter(AMapNavi aMapNavi, NaviEventSink aNaviCallback, DriverRouteState state) {
        callback = aNaviCallback;
        navi = aMapNavi;
        if (navi != null) {
            navi.addAMapNaviListener(this);
        }
        orderState = state;
    }

    /**
     * Each call replaces the stored id, and passing null clears it to the empty string.
     */
    public final void setOrderProperty(OrderProperty orderProperty) {
        if (orderProperty != null) {
            orderId = orderProperty.getOrderId();
        } else {
            orderId = "";
        }
    }

    /**
     * Logging comes before forwarding, so the record is written even if the sink throws; the same
     * order holds in every forwarding callback below.
     */
    public final void onArrivedWayPoint(int wayId) {
        SdkLog.info(true, "导航回调--到达途径点， wayID:" + wayId, buildLogRecord("onArrivedWayPoint", null));
        if (callback != null) {
            callback.onArrivedWayPoint(wayId);
        }

    }

    public final void onArriveDestination() {
        SdkLog.info(true, "导航回调--到达目的地", buildLogRecord("onArriveDestination", null));
        if (callback != null) {
            callback.onArriveDestination();
        }

    }

    public final void onStartNavi(int i) {
        SdkLog.info(true, "导航回调--开始导航", buildLogRecord("onStartNavi", null));
    }

    public final void onStopNavi() {
        SdkLog.info(true, "导航回调--停止导航", buildLogRecord("onStopNavi", null));
    }

    /**
     * The int array overload does nothing; route results are handled by the AMapCalcRouteResult
     * overload.
     */
    public final void onCalculateRouteSuccess(int[] ints) {
    }

    public final void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        String extra = null;

        try {
            JSONObject extraJson = new JSONObject();
            extraJson.put("calcRouteType", result.getCalcRouteType());
            // A null or empty id array is recorded as a fixed marker text instead of an empty
            // bracket pair.
            if (result.getRouteid() == null || result.getRouteid().length <= 0) {
                extraJson.put("routeId", "返回的为空");
            } else {
                StringBuilder value = new StringBuilder();
                value.append("[");
                int count = result.getRouteid().length;

                // Ids are appended with no separator, so ids 12 and 34 give "[1234]".
                for (int index = 0; index < count; ++index) {
                    int id = result.getRouteid()[index];
                    value.append(id);
                }

                value.append("]");
                extraJson.put("routeId", value.toString());
            }

            extra = extraJson.toString();
        } catch (Throwable e) {
            ;
        }

        SdkLog.info(true, "导航回调--路线规划成功，calcRouteType: " + result.getCalcRouteType(), buildLogRecord("onCalculateRouteSuccess", extra));
        if (callback != null) {
            callback.onCalculateRouteSuccess(result);
        }
    }

    /**
     * Failures are reported only by the AMapCalcRouteResult overload.
     */
    public final void onCalculateRouteFailure(int iRet) {

    }

    public final void onCalculateRouteFailure(AMapCalcRouteResult result) {
        String extra = null;

        try {
            JSONObject extraJson = new JSONObject();
            extraJson.put("calcRouteType", result.getCalcRouteType());
            // Error code, detail and description are kept so that the failure reason survives in
            // the log, which is written at error level.
            extraJson.put("errorCode", result.getErrorCode());
            extraJson.put("errorDetail", result.getErrorDetail());
            extraJson.put("errorDescription", result.getErrorDescription());
            extra = extraJson.toString();
        } catch (Throwable e) {
            ;
        }

        SdkLog.error(true, "导航回调--路线规划失败，calcRouteType: " + result.getCalcRouteType(), buildLogRecord("onCalculateRouteFailure", extra), null);
        if (callback != null) {
            callback.onCalculateRouteFailure(result);
        }

    }

    /**
     * This fires often. Logging is throttled to at most once per orderState.uploadInterval
     * milliseconds, but the sink receives every update. For example, with an interval of 5000,
     * updates 1 s apart are logged once every fifth update.
     */
    public final void onNaviInfoUpdate(final NaviInfo naviinfo) {
        // The first update always logs because lastNaviInfoTime starts at 0. Without a state there
        // is no interval, and nothing is logged.
        boolean needUpdate = orderState != null && System.currentTimeMillis() - lastNaviInfoTime >= orderState.uploadInterval;

        if (needUpdate) {
            // The clock is read again here, so the next throttle window starts at the moment of
            // logging.
            lastNaviInfoTime = System.currentTimeMillis();
            SdkLog.info(true, "导航回调--导航引导信息回调", buildLogRecord("onNaviInfoUpdate", null));
        }

        // Forwarding is not throttled.
        if (callback != null) {
            callback.onNaviInfoUpdate(naviinfo);
        }

    }

    /**
     * This callback and the camera, service-area, lane-array, parallel-road, facility,
     * aimless-mode, ring, text, inner-info and congestion callbacks below have empty bodies.
     */
    public final void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    public final void updateIntervalCameraInfo(AMapNaviCameraInfo v1, AMapNaviCameraInfo v2, int v3) {
    }

    public final void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
    }

    /**
     * The cross view show and hide callbacks for live and model views are only logged, and their
     * payloads are not recorded.
     */
    public final void showCross(AMapNaviCross aMapNaviCross) {
        SdkLog.info(true, "导航回调--显示路口放大图回调(实景图)", buildLogRecord("showCross", null));
    }

    public final void hideCross() {
        SdkLog.info(true, "导航回调--关闭路口放大图回调(实景图)", buildLogRecord("hideCross", null));
    }

    public final void showModeCross(AMapModelCross aMapModelCross) {
        SdkLog.info(true, "导航回调--显示路口放大图回调(模型图))", buildLogRecord("showModeCross", null));
    }

    public final void hideModeCross() {
        SdkLog.info(true, "导航回调--关闭路口放大图回调(模型图)", buildLogRecord("hideModeCross", null));
    }

    public final void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] extraBytes) {
    }

    public final void showLaneInfo(AMapLaneInfo laneinfo) {
        SdkLog.info(true, "导航回调--显示道路信息", buildLogRecord("showLaneInfo", null));
    }

    public final void hideLaneInfo() {
        SdkLog.info(true, "导航回调--关闭道路信息", buildLogRecord("hideLaneInfo", null));
    }

    public final void notifyParallelRoad(int i) {
    }

    public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    public final void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    public final void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    public final void onPlayRing(int i) {
    }

    public final void onGetNavigationText(int i, String s) {
    }

    public final void onGetNavigationText(String s) {
    }

    /**
     * Logged only, with the flag in the message.
     */
    public final void onGpsOpenStatus(boolean flag) {
        SdkLog.info(true, "导航回调--用户手机位置信息设置是否开启:" + flag, buildLogRecord("onGpsOpenStatus", null));
    }

    public final void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        String extra = null;

        try {
            JSONObject extraJson = new JSONObject();
            int label = aMapNaviRouteNotifyData.getNotifyType();
            extraJson.put("notifyType", label);
            extraJson.put("isSuccess", aMapNaviRouteNotifyData.isSuccess());
            // The position is written longitude first, as "lng,lat".
            extraJson.put("latLng", aMapNaviRouteNotifyData.getLongitude() + "," + aMapNaviRouteNotifyData.getLatitude());
            extraJson.put("roadName", aMapNaviRouteNotifyData.getRoadName());
            extraJson.put("reason", aMapNaviRouteNotifyData.getReason());
            extraJson.put("subTitle", aMapNaviRouteNotifyData.getSubTitle());
            extra = extraJson.toString();
        } catch (Throwable e) {
            ;
        }

        // Logged at warn level and not forwarded.
        SdkLog.warn(true, "导航回调--道路事件信息通知， notifyType: " + aMapNaviRouteNotifyData.getNotifyType(), buildLogRecord("onNaviRouteNotify", extra));
    }

    public final void updateBackupPath(NaviPath[] paths) {
        // The size part reads "null" when paths is null, and the array is forwarded as received,
        // null included.
        SdkLog.info(true, "导航回调--备选路线更新，updateBackupPath，naviPaths size:" + (paths == null ? null : paths.length), buildLogRecord("updateBackupPath", null));
        if (callback != null) {
            callback.onBackupPathUpdate(paths);
        }

    }

    public final void onInnerNaviInfoUpdate(InnerNaviInfo info) {
    }

    public final void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {
    }

    public final void onUpdateTmcStatus(NaviCongestionInfo info) {
    }

    /**
     * The suggestion is logged with both path ids, the reason and the road name, and is not
     * forwarded to the sink.
     */
    public final void onSuggestChangePath(long newPathId, long oldPathId, int reason, String roadName) {
        String extra = null;

        try {
            JSONObject extraJson = new JSONObject();
            extraJson.put("newPathId", newPathId);
            extraJson.put("oldPathId", oldPathId);
            extraJson.put("reason", reason);
            extraJson.put("roadName", roadName);
            extra = extraJson.toString();
        } catch (Throwable e) {
            ;
        }

        SdkLog.info(true, "导航回调--推荐用户更新路线", buildLogRecord("onSuggestChangePath", extra));
    }

    /**
     * Forwarded without logging.
     */
    public final void onLocationChange(AMapNaviLocation location) {
        if (callback != null) {
            callback.onLocationChange(location);
        }

    }

    public final void onGpsSignalWeak(boolean weak) {
        SdkLog.info(true, "导航回调--GPS信号强弱回调，是否弱：" + weak, buildLogRecord("onGpsSignalWeak", null));
        if (callback != null) {
            callback.onGpsSignalWeak(weak);
        }

    }

    public final void onTrafficStatusUpdate() {
        SdkLog.info(true, "导航回调--前方路况光柱信息有更新", buildLogRecord("onTrafficStatusUpdate", null));
        if (callback != null) {
            callback.onTrafficStatusUpdate();
        }

    }

    public final void onUpdateNaviPath() {
        SdkLog.info(true, "导航回调--主路线更新", buildLogRecord("onUpdateNaviPath", null));
        if (callback != null) {
            callback.onUpdateNaviPath();
        }

    }

    public final void onUpdateGpsSignalStrength(int strength) {
        SdkLog.info(true, "导航回调--GPS定位信号强度变化回调, strength:" + strength, buildLogRecord("onUpdateGpsSignalStrength", null));
    }

    /**
     * Logged only; of the two recalculation notices, only the yaw one below is forwarded.
     */
    public final void onReCalculateRouteForTrafficJam() {
        SdkLog.info(true, "导航回调--拥堵重算通知", buildLogRecord("onReCalculateRouteForTrafficJam", null));
    }

    public final void onReCalculateRouteForYaw() {
        SdkLog.info(true, "导航回调--偏航重算通知", buildLogRecord("onReCalculateRouteForYaw", null));
        if (callback != null) {
            callback.onReCalculateRouteForYaw();
        }

    }

    /**
     * Logged at error level and not forwarded.
     */
    public final void onInitNaviFailure() {
        SdkLog.error(true, "导航回调--导航初始化失败", buildLogRecord("onInitNaviFailure", null), null);
    }

    public final void onInitNaviSuccess() {
        SdkLog.info(true, "导航回调--导航初始化失成功", buildLogRecord("onInitNaviSuccess", null));
    }

    public final void onEndEmulatorNavi() {
        SdkLog.info(true, "导航回调--模拟导航停止", buildLogRecord("onEndEmulatorNavi", null));
        if (callback != null) {
            callback.onEndEmulatorNavi();
        }

    }

    /**
     * Logged only.
     */
    public final void onSelectRouteId(int mainIndex) {
        SdkLog.info(true, "导航回调--多路线切换，mainIndex:" + mainIndex, buildLogRecord("onSelectRouteId", null));
    }

    /**
     * Logs first, then unregisters from the navigator. The sink and state references are kept, so
     * direct calls still work after destroy.
     */
    public final void destroy() {
        SdkLog.warn(true, "导航回调--销毁", buildLogRecord("destroy", null));
        if (navi != null) {
            navi.removeAMapNaviListener(this);
        }

    }

    /**
     * Each record carries the order id and status that orderState holds at the moment of logging, not
     * the id set through setOrderProperty. When extra is null or empty, no extra is attached.
     */
    private LogEntry buildLogRecord(String methodName, String extra) {
        // Without a state the record carries no order info.
        OrderInfo orderInfo = null;
        if (orderState != null) {
            orderInfo = new OrderInfo(orderState.orderId, orderState.status);
        }

        NaviCallbackLog logTag = new NaviCallbackLog(methodName);
        if (!TextUtils.isEmpty(extra)) {
            logTag.setExtra(extra);
        }

        return LogEntry.create(orderInfo, logTag);
    }
}
