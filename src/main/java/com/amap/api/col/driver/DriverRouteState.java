package com.amap.api.col.driver;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.sctx.OrderProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared mutable state of one order; fields are written from the handler thread without locks,
 * except running, which is volatile.
 */
public final class DriverRouteState {
    /** 订单id */
    public String orderId;
    public int sequence = 0;
    /** 订单状态 */
    public int status = 0;
    /** 上一次算路坐标 */
    public LatLng lastCoordinate = null;
    /** 上一次定位点 */
    public LatLng lastPosition;
    public long lastRouteTime;
    public long lastSyncTime = 0;
    /** 处理乘客端订单状态的中间标识 */
    public boolean passengerOrderStatusFlag = true;
    /** 处理乘客端主路线状态的中间标识 */
    public boolean passengerMainRouteFlag = false;
    /** 处理乘客端跟随状态的中间标识 */
    public boolean passengerFollowFlag = false;
    /** 停止定位的标志 */
    public boolean locationStopped = false;
    /** 停止上传轨迹的标志 */
    public boolean recordStopped = false;
    /** 上传订单状态的流转的标志 */
    public boolean orderStatusSyncPending = false;
    /** 上传订单状态的中间标识 */
    public boolean orderStatusUploadFlag = false;
    /** 是否开启后台service模式 */
    public boolean backgroundServiceEnabled = true;
    /** 用于停止自动渲染轨迹的重绘 */
    public boolean autoRedrawStopped = false;
    /** 渲染轨迹的标志  */
    public boolean traceRendering = false;
    /** 标记行程段数据是否已回退 */
    public boolean routeRestored = false;
    /** 标记行程段数据是否已更新 */
    public boolean routeChanged = false;
    /** 标记当前线程循环是否在进行 */
    public volatile boolean running = false;
    /** 标记行程前数据是否回退 */
    public boolean preTripRollback = true;
    /**
     * Passed to pushDriveRouteWithData when a passenger's route is restored.
     */
    public int restoredRouteStrategy = 10;
    public int naviType = 1;
    /**
     * 轨迹临时缓存
     */
    public List<RouteTrace> routeTraces = new ArrayList<RouteTrace>();
    /**
     * Milliseconds between uploads; raised to 60000 after ten consecutive upload failures and
     * reset on success.
     */
    public int uploadInterval = 10000;
    /**
     * Consecutive upload failures from message 3003; cleared at ten and on success.
     */
    public int uploadFailCount = 0;
    public long lastUploadTime = 0;
    public long lastRecordTime = 0;
    public long lastPoiTime;
    // 起终点变更时间
    public long lastPoiUpdateTime = 0;
    //路线变更时间
    public long lastRouteUpdateTime = 0;
    /** 当前订单的起点 */
    public Poi startPoi;
    /** 当前订单的终点 */
    public Poi endPoi;
    /** 当前订单的起点点 */
    public GuidePoint startPoint;
    /** 当前订单的终点点 */
    public GuidePoint endPoint;
    /**
     * 司机端状态
     */
    public int driverState = 0;
    public boolean overlayVisible = false;
    public boolean followRoute = false;
    /** 用于标记车型 */
    public OrderProperty orderProperty;
    /**
     * When set, route ids restored for types 1 and 2 are written into it and its text is sent to
     * navigation settings.
     */
    public CarHailingXmlBuilder xmlBuilder = null;
    public boolean autoRefresh = true;
    /** Device fixes move the car and upload; off for 30 s after each navigation fix. */
    public boolean locationUploadEnabled = true;
    public boolean usingNaviView = false;
    /** The route strategy of the next calculation with a custom route config. */
    public int strategy = 0;
    /** While waiting (state 2), the route shown is the trip's, to the end. */
    public boolean waitingWithTripRoute = false;
    public boolean multipleRouteMode = false;
    public boolean orderInitialized = false;
    /** The overlay takes the start and end again after the next draw. */
    public boolean refreshEndpoints = false;
    public boolean refreshEndpointsAfterRoute = false;
    /** The start and end get markers of their own, which carry their points. */
    public boolean separateEndpointMarkers = true;
    /** The next navigation page gets the route strategy. */
    public boolean routeStrategyPending = false;
    public boolean routeFetched = false;
    /** A route calculation waits for the driver app to select one of its routes. */
    public boolean waitingRouteSelection = false;
    public long routeDrawnTime = 0;
    public long lastPositionUploadTime = 0;
    public boolean gpsSignalWeak = false;
    /** The route went with the last track upload; real-time uploads leave it out. */
    public boolean routeUploaded = false;
    /** While waiting (state 2), uploads leave out the trip figures. */
    public boolean hidePosition = false;
    /** Uploads send the start and end with the way points. */
    public boolean syncStartEndPoi = false;
    /** A relay order was set and goes with the next track upload as the first of it. */
    public boolean relayArrivalPending = false;

}
