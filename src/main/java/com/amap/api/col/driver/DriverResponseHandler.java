/*
 * Runs a background HandlerThread whose Handler receives result messages keyed by msg.what. Each
 * result is unpacked from a Parcelable under the "p_result" key after the Bundle's class loader is
 * set, then turned into changes to the shared DriverRouteState, calls back into DriverController,
 * or updates to the RouteTrackSource overlay. Several handlers finish by asking the controller to
 * recalculate the route or to schedule the next poll. All handlers run on the one looper thread,
 * so they never overlap with each other. stop() quits that thread, after which messages sent to
 * getHandler() are no longer delivered.
 */
package com.amap.api.col.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviPoi;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 线程逻辑处理类
 */
public final class DriverResponseHandler {
    /**
     * The thread that owns the looper. It is started in the constructor and set to null by stop().
     */
    private HandlerThread handlerThread = null;

    /**
     * Bound to handlerThread's looper. It stays non-null after stop(), so callers can still reach
     * it, but messages sent to a quit looper are not delivered.
     */
    private ResponseHandler responseHandler = null;

    /**
     * Read once from the controller and changed in place by every handler here. Fields such as
     * routeRestored, lastRouteUpdateTime and uploadFailCount carry over from one message to the
     * next.
     */
    private DriverRouteState routeState = null;

    private DriverController controller = null;

    /**
     * 构造方法
     */
    public DriverResponseHandler(DriverController controller) {
        handlerThread = new HandlerThread("DriverControllerResponseHandlerThread");
        // The thread must be started before getLooper() on the next line, because getLooper()
        // returns a looper only for a thread that is alive.
        handlerThread.start();
        responseHandler = new ResponseHandler(handlerThread.getLooper());
        this.controller = controller;
        // The reference is taken once, so every handler keeps working on the object returned at
        // this point.
        routeState = controller.getOrderInfo();
    }

    /**
     * 子线程返回的消息处理
     */
    final class ResponseHandler extends Handler {
        final String tag = "DriverResponseHandler$ResponseHandler";

        ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1101:
                        processPushSelectRouteInfo(msg);
                        break;
                    case 1102:
                        handleOverlayResult(msg);
                        break;
                    case 3001:// 查询路线id
                        processQueryRouteIdResult(msg);
                        break;
                    case 1100:
                        processRouteResult(msg);
                        break;
                    case 3000:
                        processRouteInfoResult(msg);
                        break;
                    case 3002:
                    case 3003:
                        processRouteUploadResult(msg);
                        break;
                    case 10001:
                        processAnimation(msg.getData());
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                SdkLog.error(true, "handleMessage 异常！", LogEntry.create(new OrderInfo(routeState.orderId, routeState.status),new LogLocation(false,"DriverResponseHandler","handleMessage")),e);
            }
        }
    }

    /**
     * 延迟发送轨迹动画消息
     */
    public final void animateCar(Bundle data, long delayMillis) {
        // Removing the pending message first keeps only the newest request. For example, a call at
        // t=0 with a 3000 ms delay is queued for t=3000; a second call at t=1000 removes it and is
        // queued for t=4000, so only the second one runs.
        if (responseHandler != null) {
            Message message = Message.obtain();
            message.what = 10001;
            message.setData(data);
            responseHandler.removeMessages(10001);
            responseHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * 获取消息处理handler
     */
    public final Handler getHandler() {
        // Other components post results through this handler, using the what codes dispatched
        // above and a Parcelable stored under "p_result".
        return responseHandler;
    }

    /**
     * 停止消息处理
     */
    public final void stop() {
        // quit() also discards pending messages, including a delayed animation. A second call does
        // nothing because the field has been set to null.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * 处理返回的路线变更的逻辑
     */
    private void processQueryRouteIdResult(Message msg) {
        // A null message or Bundle returns without asking for a recalculation. A null result, by
        // contrast, falls through to the recalculation at the end.
        if (msg == null) return;
        Bundle data = msg.getData();
        if (data == null) return;
        // The Bundle needs this class loader to find the Parcelable class when it unparcels the
        // result.
        data.setClassLoader(QueryRouteIdResult.class.getClassLoader());
        QueryRouteIdResult routeIdResult = data.getParcelable("p_result");
        // push becomes true only when pushDriveRouteWithData succeeds. Every other path that
        // reaches the end therefore requests a recalculation. Here hasListener simply means the
        // result type is 1.
        boolean hasListener = false;
        boolean push = false;
        AMapNavi navi = controller.getAMapNavi();
        DriverRouteManager.OnSelectRouteListener onSelectRouteListener = controller.getRouteSelectListener();
        DriverRouteInfo routeInfo = controller.getWayPointManager();
        if (routeIdResult != null) {
            LogLocation logLocation1 = new LogLocation(false, "DriverResponseHandler", "processQueryRouteIDByOrderIDResult");
            LogEntry logEntry = LogEntry.create(routeState != null ? new OrderInfo(routeState.orderId, routeState.status) : null, logLocation1);
            int code = routeIdResult.code;
            RouteInfoResult routeInfoResult = routeIdResult.routeInfo;
            // Only codes 0 and 10000 count as success. Any other code skips everything except the
            // final recalculation and leaves routeRestored unchanged.
            if (code == 10000 || code == 0) {
                if (routeInfoResult != null) {
                    // For types 1 and 2, the route id is written into the XML builder and the
                    // rebuilt XML is passed to the navigation settings. This happens whether or
                    // not binData is present.
                    if (routeInfoResult.type == 1 || routeInfoResult.type == 2) {
                        if (navi != null && routeState.xmlBuilder != null) {
                            routeState.xmlBuilder.setRouteId(routeInfoResult.routeId);
                            navi.getNaviSetting().setOnlineCarHailingXML(routeState.xmlBuilder.toString());
                        }
                    }
                    if (routeInfoResult.binData != null) {
                        // Type 1 forces the callback and the restore even when followRoute is
                        // false. The callback's second argument is 1 for type 1 and 0 otherwise.
                        hasListener = routeInfoResult.type == 1;
                        RouteStatistics.reportSelectRoute(controller.getContext(), routeState.orderId, routeState.status, routeState.lastCoordinate, routeInfoResult.routeId, routeInfoResult.type);
                        if (routeState.followRoute || hasListener) {
                            if (onSelectRouteListener != null) {
                                try {
                                    onSelectRouteListener.onSelectRouteId(routeInfoResult.routeId, hasListener ? 1 : 0);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // With no way-point manager, an empty list is used, so the restore
                            // goes on to the end-point check.
                            List<GuidePoint> points = routeInfo != null ? routeInfo.getWayPoints() : new ArrayList<GuidePoint>();
                            // Any way point, passed or not, blocks the restore. Error 3010 is
                            // reported, a recalculation is requested and routeRestored is set. The
                            // return then skips the recalculation at the bottom, so only one
                            // request is sent.
                            if (points.size() > 0) {
                                SdkLog.error(true, "有途经点情况下无法行程前选路！需要重新算路！", logEntry, null);
                                reportError(3010);
                                controller.sendActionMessage(DriverController.ACTION_RECALCULATE_ROUTE, 0L);
                                routeState.routeRestored = true;
                                return;
                            } else {
                                if (routeInfoResult.endPoint != null && routeState.endPoi != null) {
                                    // A destination that differs from the order's end point also
                                    // cancels restoration with error 3012 and a 106 message; an
                                    // order without an end point has nothing to compare.
                                    if (!RouteUtil.isNearlySameLatLng(routeInfoResult.endPoint, routeState.endPoi.getCoordinate())) {
                                        SdkLog.error(true, "目的地有变更, 乘客端无法行程前选路！需要重新算路！", logEntry, null);
                                        reportError(3012);
                                        controller.sendActionMessage(DriverController.ACTION_RECALCULATE_ROUTE, 0L);
                                        routeState.routeRestored = true;
                                        return;
                                    }
                                }
                            }
                            // Start and end come from the order's own POIs. Either one stays null
                            // when the order has no such point.
                            NaviPoi startPOI = null;
                            NaviPoi endPOI = null;
                            if (routeState.startPoi != null) {
                                startPOI = new NaviPoi(routeState.startPoi.getName(), routeState.startPoi.getCoordinate(), routeState.startPoi.getPoiId());
                            }
                            if (routeState.endPoi != null) {
                                endPOI = new NaviPoi(routeState.endPoi.getName(), routeState.endPoi.getCoordinate(), routeState.endPoi.getPoiId());
                            }

                            List<NaviPoi> naviWayPoints = new ArrayList<NaviPoi>();
                            // Way points already marked as passed are left out. Each remaining
                            // point keeps its position and POI id but has no name.
                            for (int i = 0; i < points.size(); i++) {
                                GuidePoint guidePoint = points.get(i);
                                if (!guidePoint.isPassed()) {
                                    LatLng coord = guidePoint.getPosition();
                                    NaviPoi naviPOI = new NaviPoi(null, coord, guidePoint.getPoiId());
                                    naviWayPoints.add(naviPOI);
                                }
                            }
                            if (navi != null) {
                                // Navigation is stopped before the stored route data is pushed
                                // with the order's restoredRouteStrategy.
                                navi.stopNavi();
                                push = navi.pushDriveRouteWithData(routeInfoResult.binData, startPOI, endPOI, naviWayPoints, routeState.restoredRouteStrategy);
                                // A failed push reports error 3006. push stays false, so the
                                // recalculation at the bottom is still requested.
                                if (!push) {
                                    SdkLog.error(true, "路线还原失败！！", logEntry, null);
                                    reportError(3006);
                                } else {
                                    SdkLog.info(true, "路线还原成功！！", logEntry);
                                }
                            }
                        }
                    }

                }
                // Set on every success-code path, even when no route data came back or the push
                // failed.
                routeState.routeRestored = true;
            }
        }
        // Reached with push false when the result is null, the code is not a success, binData is
        // missing, the route is neither followed nor type 1, navigation is null, or the push
        // failed.
        if (!push) {
            controller.sendActionMessage(DriverController.ACTION_RECALCULATE_ROUTE, 0L);
        }
    }

    /**
     * Notifies the controller through onRouteError, then sends the driver a select-route JSON.
     * That JSON has an empty route id, a fresh random request id and 0 as its third argument,
     * where processPushSelectRouteInfo passes 1.
     */
    private void reportError(int errorCode) {
        String errorDetail = SCTXConfig.getErrorDetail(errorCode);
        if (controller != null) controller.onRouteError(errorCode, errorDetail);
        if (controller != null) {
            String info = ResponseBuilder.buildSelectRouteJson("", UUID.randomUUID().toString(), 0, errorCode, errorDetail, null);
            // 返回错误
            controller.sendDriverMessage(info);
        }
    }

    /**
     * 处理push返回的选择路线
     */
    private void processPushSelectRouteInfo(Message msg) {
        if (msg == null) return;
        Bundle data = msg.getData();
        if (data == null) return;
        boolean hasListener = false;
        LogLocation logLocation1 = new LogLocation(false, "DriverResponseHandler", "processPushSelectRouteInfo");
        LogEntry logEntry = LogEntry.create(new OrderInfo(routeState.orderId, routeState.status), logLocation1);
        // The order status decides the path. Below 2, it only logs. At exactly 2, it asks for a
        // query by order id when driverState is 1 and the route is followed, and sends no reply.
        // Above 2, it parses the switch and always replies.
        if (routeState.status < 2) {
            SdkLog.info(true, "司机端，等客状态之前不需要还原乘客选择的路线", logEntry);
        } else {
            if (routeState.status == 2) {
                if (routeState.driverState == 1 && routeState.followRoute) {
                    SdkLog.info(true, "司机端，等客状态下同步乘客端选择路线", logEntry);
                    controller.sendActionMessage(DriverController.ACTION_QUERY_BY_ORDER_ID, 0L);
                }
            } else {
                data.setClassLoader(RouteSwitchResult.class.getClassLoader());
                RouteSwitchResult switchResult = data.getParcelable("p_result");

                AMapNavi navi = controller.getAMapNavi();
                DriverRouteManager.OnSelectRouteListener onSelectRouteListener = controller.getRouteSelectListener();
                String routeID = null;

                if (switchResult != null) {
                    routeID = switchResult.getRouteId();
                    // Only status 3 with navigation present applies the switch. Any other status
                    // above 2 still replies, with 3008.
                    if (routeState.status == 3) {
                        if (navi != null) {
                            if (onSelectRouteListener != null) {
                                try {
                                    onSelectRouteListener.onSelectRouteId(routeID, 0);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // The route id must be found among navigation's routes, meaning
                            // findRouteIndex returns a value above 0. The id is then made the main
                            // path with Long.parseLong. A non-numeric id throws there, the throw
                            // is caught in handleMessage, and no reply is sent.
                            int routeCount = NaviRouteUtil.findRouteIndex(navi, routeID);
                            if (routeCount > 0) {
                                navi.selectMainPathID(Long.parseLong(routeID));
                                String seqId = RouteUtil.currentTimeString();
                                LatLng latLng = switchResult.getLocation();
                                // After the main path is selected, an upload-order-info message is
                                // posted to the controller with a 100 ms delay. It carries the
                                // select-route parameters, a timestamp sequence id and the pushed
                                // location.
                                Message message = Message.obtain();
                                message.what = DriverController.ACTION_UPLOAD_ORDER_INFO;
                                message.obj = DriverController.buildSelectRouteParams(routeState, true, routeID, seqId, latLng);
                                controller.postMessage(message, 100L, false);
                                hasListener = true;
                            } else {
                                SdkLog.error(true, "司机端，收到push选择路线，routeId不存在：" + routeID, logEntry, null);
                            }
                        }
                    }
                }
                // hasListener is true only after a successful selection. 3007 is not logged as an
                // error, 3008 is, and both go to onRouteError and the reply.
                int errorCode = hasListener ? 3007 : 3008;

                String errorMessage = SCTXConfig.getErrorDetail(errorCode);
                if (errorCode != 3007) {
                    SdkLog.error(true, "processSelectRouteInfo 失败!" + errorMessage, logEntry, null);
                }
                if (controller != null) controller.onRouteError(errorCode, errorMessage);

                if (controller != null) {
                    // Without a result there is no request id to answer, so a fresh random one is
                    // sent, as in reportError.
                    String info = ResponseBuilder.buildSelectRouteJson(routeID, switchResult != null ? switchResult.getRequestId() : UUID.randomUUID().toString(), 1, errorCode, errorMessage, null);
                    // 返回报文
                    controller.sendDriverMessage(info);
                }
            }
        }
    }

    private void processRouteResult(Message msg) {
        // refresh records whether the way points or the start and end changed. A single
        // recalculation is sent at the end even when both changed.
        boolean refresh = false;
        if (msg != null) {
            Bundle data = msg.getData();
            if (data != null) {
                data.setClassLoader(RouteRestoreResult.class.getClassLoader());
                RouteRestoreResult restoreResult = data.getParcelable("p_result");
                if (restoreResult != null) {
                    // The timestamp arrives as a string, and only values newer than
                    // lastRouteUpdateTime are applied. For example, with a last value of 1000,
                    // "1500" is accepted and "900" is ignored. A non-numeric string throws, and
                    // the rest of this message is then skipped.
                    if (!TextUtils.isEmpty(restoreResult.viaPointsTime)) {
                        long timeStamp = Long.parseLong(restoreResult.viaPointsTime);
                        // 判断返回包的时间是否比上次更新的时间新
                        if (timeStamp > routeState.lastRouteUpdateTime) {
                            DriverRouteInfo routeInfo = controller.getWayPointManager();
                            List<LatLng> viaPoints = restoreResult.viaPoints;
                            boolean isSame = false;
                            // The timestamp is stored only when a way-point manager exists.
                            // Without one, isSame stays false, so each newer packet reports 1004
                            // and triggers a refresh again.
                            if (routeInfo != null) {
                                routeState.lastRouteUpdateTime = timeStamp;
                                isSame = RouteUtil.samePath(viaPoints, routeInfo.getWayPointPositions());
                                if (!isSame) {
                                    // The way points are replaced, and driver state 1 is posted,
                                    // only when the new path differs from the current one.
                                    routeInfo.setLatLngWayPoints(viaPoints);
                                    controller.postDriverStateMessage(1);
                                }
                            }
                            if (!isSame) {
                                refresh = true;
                                if (controller != null)
                                    controller.onRouteError(1004, SCTXConfig.getErrorDetail(1004));
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(restoreResult.startEndTime)) {
                        long timeStamp = Long.parseLong(restoreResult.startEndTime);
                        if (timeStamp > routeState.lastPoiUpdateTime) {
                            boolean poiChanged = false;
                            LatLng startPoi = null;
                            LatLng endPoi = null;
                            List<LatLng> latLngList = restoreResult.startEnd;
                            if (latLngList != null) {
                                // The last element is taken as the end point and the first as the
                                // start, but only when there are at least two. A list with one
                                // element gives just an end point.
                                int count = latLngList.size();
                                if (count > 0) {
                                    endPoi = latLngList.get(count - 1);
                                    if (count > 1) {
                                        startPoi = latLngList.get(0);
                                    }
                                }
                            }

                            // 起点poi变更
                            if (startPoi != null && routeState.status == 1 && routeState.startPoi != null && !startPoi.equals(routeState.startPoi.getCoordinate())) {
                                routeState.startPoi = new Poi(null, startPoi, null);
                                routeState.lastPoiUpdateTime = timeStamp;
                                routeState.routeChanged = true;
                                poiChanged = true;
                                if (controller != null)
                                    controller.onRouteError(1011, SCTXConfig.getErrorDetail(1011));
                            }
                            // 终点poi变更
                            if (endPoi != null && routeState.status == 3 && routeState.endPoi != null && !endPoi.equals(routeState.endPoi.getCoordinate())) {
                                routeState.endPoi = new Poi(null, endPoi, null);
                                routeState.lastPoiUpdateTime = timeStamp;
                                routeState.routeChanged = true;
                                poiChanged = true;
                                if (controller != null)
                                    controller.onRouteError(1005, SCTXConfig.getErrorDetail(1005));
                            }

                            // Driver state 3 is posted once, even when both the start and the end
                            // changed.
                            if (poiChanged) {
                                controller.postDriverStateMessage(3);
                                refresh = true;
                            }
                        }
                    }
                }
            }
        }
        if (refresh) {
            controller.sendActionMessage(DriverController.ACTION_RECALCULATE_ROUTE, 0L);
        }
    }

    /**
     * Runs only while the overlay shows the user's location and the status is at most 2. It moves
     * the user marker and schedules the next poll in 10 s. Once either condition fails, nothing
     * reschedules, so polling stops.
     */
    private void processRouteInfoResult(Message msg) {
        RouteOverlayOptions overlayOptions = controller.getOverlayOptions();
        RouteTrackSource trackSource = controller.getRouteOverlay();
        // Here hasListener means that the user's location is visible.
        boolean hasListener = overlayOptions != null && overlayOptions.isUserLocationVisible();
        if (hasListener) {
            if (routeState.status <= 2) {
                if (msg != null) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        data.setClassLoader(UserInfoQueryResult.class.getClassLoader());
                        // A missing result, as after a failed query, skips the update but not
                        // the next poll.
                        UserInfoQueryResult routeResult = data.getParcelable("p_result");
                        RouteOverlayResult result = routeResult != null ? routeResult.data : null;
                        if (result != null) {
                            if (trackSource != null) {
                                trackSource.setUserLocation(result.location);
                            }
                        }
                    }
                }
                controller.sendActionMessage(DriverController.ACTION_UPDATE_LOCATION, 10000L);
            }
        }
    }

    /**
     * Follows the same flow as processRouteInfoResult, but the Parcelable is a RouteOverlayResult
     * itself and the next poll comes after 30 s.
     */
    private void handleOverlayResult(Message msg) {
        RouteOverlayOptions overlayOptions = controller.getOverlayOptions();
        RouteTrackSource trackSource = controller.getRouteOverlay();
        boolean visible = overlayOptions != null && overlayOptions.isUserLocationVisible();
        if (visible) {
            if (routeState.status <= 2) {
                if (msg != null) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        data.setClassLoader(RouteOverlayResult.class.getClassLoader());
                        RouteOverlayResult result = data.getParcelable("p_result");
                        if (result != null) {
                            if (trackSource != null) {
                                trackSource.setUserLocation(result.location);
                            }
                        }
                    }
                }
                controller.sendActionMessage(DriverController.ACTION_UPDATE_LOCATION, 30000L);
            }
        }
    }

    /**
     * Handles both 3002 and 3003 results. A null message, Bundle or result does nothing.
     */
    private void processRouteUploadResult(Message msg) {
        if (msg == null) return;
        Bundle data = msg.getData();
        if (data == null) return;
        data.setClassLoader(RouteUploadResult.class.getClassLoader());
        RouteUploadResult uploadTraceResult = data.getParcelable("p_result");
        if (uploadTraceResult != null) {
            int code = uploadTraceResult.code;
            String message = uploadTraceResult.message;
            try {
                // Only failures from message 3003 count (0 and 10000 are success); ten in a row
                // switch the upload interval to 60 s, reset the count and return.
                if (code != 0 && code != 10000 && msg.what == 3003) {
                    routeState.uploadFailCount++;
                    // For example, nine failures in a row leave the count at 9, and each one still
                    // reaches onRouteError with its own code. The tenth sets the interval to
                    // 60000, resets the count, reports 1000 and returns before the forward below.
                    if (routeState.uploadFailCount >= 10) {
                        routeState.uploadInterval = 60000;
                        routeState.uploadFailCount = 0;
                        SdkLog.error(true, "司机端，连续多次轨迹上传失败", LogEntry.create(new OrderInfo(routeState.orderId, routeState.status), new LogLocation(false, "DriverResponseHandler", "processRouteUploadResult")), null);
                        if (controller != null)
                            controller.onRouteError(1000, SCTXConfig.getErrorDetail(1000));
                        return;
                    }
                } else {
                    // A success, or any 3002 result, resets the interval to the overlay option
                    // (10000 when there are no options) and the failure count to 0, and records
                    // the upload time.
                    RouteOverlayOptions overlayOptions = controller.getOverlayOptions();
                    routeState.uploadInterval = overlayOptions != null ? overlayOptions.getIntervalUploadDriverPosition() : 10000;
                    routeState.uploadFailCount = 0;
                    routeState.lastUploadTime = System.currentTimeMillis();
                }
                // The raw code and message are passed on for successes and for counted failures
                // alike.
                if (controller != null) controller.onRouteError(code, message);
            } catch (Throwable e) {
                SdkLog.error(true, "doProcessRouteUploadResult", LogEntry.create(new OrderInfo(routeState.orderId, routeState.status), new LogLocation(false, "DriverResponseHandler", "processRouteUploadResult")), e);
            }
        }
    }

    /**
     * 处理轨迹动画
     */
    private void processAnimation(Bundle data) {
        // Reads the duration (3000 ms by default) and the animate flag (true by default) from the
        // Bundle posted by animateCar. It redraws with the controller's current route data,
        // driverState and overlayVisible. A null Bundle does nothing.
        if (data != null) {
            RouteTrackSource trackSource = controller.getRouteOverlay();
            int duration = data.getInt("animationDuration", 3000);
            boolean animate = data.getBoolean("isDoAnimate", true);
            if (trackSource != null) {
                trackSource.updateRoute(controller.getRouteData(), false, routeState.driverState, routeState.overlayVisible, false, duration, animate);
            }
        }
    }
}
