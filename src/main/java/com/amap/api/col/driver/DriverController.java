/*
 * Runs the driver side of a ride-hailing order. It keeps the order's shared state in one
 * DriverRouteState, has AMapNavi calculate and navigate routes, draws them through a
 * RouteTrackSource overlay and sends positions, routes and status reports out through a
 * DriverNetManager. App calls such as setOrderProperty, setOrderState and setWayPoints mostly
 * update that state and post message codes to a private HandlerThread, whose ActionHandler runs
 * route calculation, route drawing and uploads one at a time in queue order. Navigation events
 * reach DriverRouteManagerListener and location-SDK positions reach locationListener; both feed
 * uploadPosition and post more codes to the same queue. An order property has to be set before
 * setOrderState drives the order through its states, and destroy quits the worker thread and nulls
 * the handler, after which posted actions are dropped.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.sctx.CarInfo;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.SCTXRelayOrderInfo;
import com.amap.sctx.WayPointInfo;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.amap.sctx.ui.SCTXInfoWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DriverController {
    /**
     * Gap in milliseconds between two logged location-SDK callbacks. It throttles only the log
     * lines in locationListener; the filtering and uploading below run for every callback.
     */
    private static final long UPLOAD_GPS_THRESHOLD = 5200;

    // 内部线程消息类型
    private static final int ACTION_UPDATE_ORDER_STATUS = 100;
    /**
     * Codes handled by ActionHandler. sendActionMessage removes any queued message with the same
     * code before posting, so each code acts as one pending slot: posting it again replaces the
     * earlier request and restarts its delay. The codes that are not private can also be posted by
     * other classes of the package.
     */
    static final int ACTION_UPDATE_LOCATION = 101;
    static final int ACTION_QUERY_BY_ORDER_ID = 102;
    private static final int ACTION_UPLOAD_DATA = 103;
    static final int ACTION_UPLOAD_ROUTE = 104;
    static final int ACTION_UPLOAD_ORDER_INFO = 105;
    static final int ACTION_RECALCULATE_ROUTE = 106;
    private static final int ACTION_RECALCULATE_ROUTE_WITHOUT_START = 107;
    private static final int ACTION_DRAW_ROUTE = 1004;
    private static final int ACTION_DELAYED_UPLOAD = 1007;
    private static final int ACTION_DISABLE_LOCATION_UPLOAD = 1013;
    private static final int ACTION_ENABLE_LOCATION_UPLOAD = 1014;

    /**
     * Never null: setRouteConfig swaps a null argument for a fresh RouteConfig, so
     * getDeviationThreshold and the location callback read it without checks.
     */
    private RouteConfig routeConfig = new RouteConfig();
    private AMap map;
    /**
     * One state object for the whole controller. The same instance is handed to
     * NaviCallbackReporter, to the route utility calls and to buildSelectRouteParams, so a field
     * written here is the value they read.
     */
    private DriverRouteState orderInfo = new DriverRouteState();
    private DriverResponseHandler responseHandler = null;
    private AMap.InfoWindowAdapter infoWindowAdapter = null;
    private AMapNavi aMapNavi;
    private DriverRouteManagerListener managerListener;
    private Context context;
    /**
     * Bound to actionThread's looper in initController, and everything posted through postMessage
     * runs there in order. destroy nulls it, which turns any later post into a no-op.
     */
    private Handler actionHandler;
    /**
     * Created on first need by refreshRouteOverlay, setMap or drawRoutes, and only while map is
     * non-null. Every creation is followed by applyOverlayConfig, so the new overlay picks up
     * routeConfig and the current navigation mode.
     */
    private RouteTrackSource routeOverlay;
    private DriverNetManager driverUploader = null;
    private HandlerThread actionThread;
    private RouteOverlayOptions overlayOptions;
    private DriverRouteInfo wayPointManager;
    private DriverRouteManager.DriverRouteCallback routeCallback;
    private DriverRouteManager.OnSelectRouteListener selectRouteListener;
    private SCTXInfoWindow infoWindow;
    private String selectedRouteId = null;
    private RouteProgressSink routeData;
    private AMapCarInfo carInfo = null;
    private LocationHelper locationProvider;
    private LatLng naviLocation;
    private NaviCallbackReporter naviDispatcher;
    /**
     * First waypoint reported by onArrivedWayPoint since the last calculateRoute, which clears it.
     * For order type 1, onLocationChange measures the driver's distance from it to decide on a
     * recalculation.
     */
    private GuidePoint passedWayPoint;

    private SCTXNaviView naviView = null;

    /**
     * Set when onCalculateRouteSuccess accepts a result and cleared by each setOrderState. The
     * arrival-overshoot check, updateOnlineStatus and startNaviPage all read it to know whether
     * the current path belongs to the current state.
     */
    private volatile boolean routeReady = false;
    /**
     * Order id and state joined by an underscore, written in setOrderState and given to the
     * navigation setting. In state 3 a calculated path whose label differs is discarded, and
     * startNaviPage forces a new calculation on a mismatch.
     */
    private volatile String labelId = null;

    /**
     * Keeps the overshoot check in locationListener from posting a recalculation on every
     * position. Both calculation callbacks and setOrderState clear it.
     */
    private volatile boolean reCalculating = false;

    // 算路成功返回的路线id
    private int[] routeIds;

    // 上次输出定位日志的时间
    private long lastLocationTime = 0;
    // 定位SDK回调
    private LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
        // Each location passes through these stages in order: throttled logging, a validity
        // filter, the car update, the overshoot check and the timed raw upload. The early returns
        // after the validity and state checks skip all later stages.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // lastLocationTime starts at 0, so the first callback is logged. One 3 s later is
                // not logged, and one 6 s after the first is, because only a gap over 5200 ms
                // counts.
                if (System.currentTimeMillis() - lastLocationTime > UPLOAD_GPS_THRESHOLD) {
                    lastLocationTime = System.currentTimeMillis();

                    LocationSnapshot locationInfo = new LocationSnapshot(location);

                    OrderInfo orderInfo = null;
                    if (DriverController.this.orderInfo != null) {
                        orderInfo = new OrderInfo(DriverController.this.orderInfo.orderId, DriverController.this.orderInfo.status);
                    }

                    if (location.getErrorCode() != 0) {
                        SdkLog.warn(true, "定位SDK位置回调, 定位失败！！！",
                                LogEntry.create(orderInfo, locationInfo));
                    } else {
                        SdkLog.info(true, "定位SDK位置回调",
                                LogEntry.create(orderInfo, locationInfo));
                    }
                }

                // Failed locations, and locations with a latitude or longitude of exactly zero,
                // stop here. They never reach lastCoordinate or any upload, though the block above
                // may already have logged them.
                if (location.getErrorCode() != 0
                        || location.getLatitude() == 0 || location.getLongitude() == 0) {
                    return;
                }

                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                // This is the controller's field; the local OrderInfo exists only inside the
                // logging block. The coordinate is kept even before any order state is set, so
                // reports and select-route parameters have a driver position from the start.
                orderInfo.lastCoordinate = point;

                // With no order state set yet, nothing is drawn or uploaded.
                if (DriverController.this.orderInfo.status == 0) {
                    return;
                }

                // Locations with an accuracy of 50 or more skip the car update and the overshoot
                // check, but they can still reach the timed upload at the end.
                if (location.getAccuracy() < 50) {
                    // 非接驾、送驾阶段或已到达时，使用定位SDK的位置更新车辆位置
                    boolean h = orderInfo.status == 1 || orderInfo.status == 3;
                    // In states 1 and 3 navigation locations normally move the car, so an SDK
                    // position is used there only after arrival. Arrival means overlayVisible,
                    // which the arrival callbacks set and drawRoutes clears. In any state the
                    // position is dropped while locationUploadEnabled is false, which
                    // onLocationChange arranges for 30 s after each navigation location. Example:
                    // state 2 with uploads enabled passes; state 3 before arrival does not.
                    if (orderInfo.locationUploadEnabled && (!h || orderInfo.overlayVisible)) {
                        uploadPosition(location.getBearing(), point, -1, false, false);
                    }

                    // 到达后驶离终点超过阈值时，触发重新算路
                    h = orderInfo.overlayVisible && routeReady && (orderInfo.status == 1 || orderInfo.status == 3);
                    // The overshoot check needs all of these: arrival, a route accepted for the
                    // current state, state 1 or 3, and a navigation path. The path's last
                    // coordinate is taken as the destination.
                    if (h && aMapNavi != null) {
                        AMapNaviPath naviPath = aMapNavi.getNaviPath();
                        if (naviPath != null) {
                            List<NaviLatLng> endPoint = naviPath.getCoordList();
                            if (!RouteUtil.isEmptyList(endPoint)) {
                                NaviLatLng end = endPoint.get(endPoint.size() - 1);
                                int locationType = location.getLocationType();
                                LatLng endCoordinate = new LatLng(end.getLatitude(), end.getLongitude());
                                int distance = routeConfig.getArrivalThreshold();
                                // Only location type 1 is measured. Example: with an arrival
                                // threshold of 50 m, a position 80 m from the path's end sets
                                // reCalculating and posts one recalculation. Later positions are
                                // ignored until a calculation callback or setOrderState clears the
                                // flag.
                                if (locationType == 1 && AMapUtils.calculateLineDistance(endCoordinate, point) > distance
                                        && !reCalculating) {
                                    LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                                            new LogLocation(false, "DriverRouteController$locationListener",
                                                    "onLocationChanged"));
                                    SdkLog.info(true, "驶过终点超过" + routeConfig.getArrivalThreshold() + "米，触发重新算路！！", logEntry);
                                    reCalculating = true;
                                    // Posted with a 100 ms delay; a repeat before it runs replaces
                                    // it rather than queueing a second calculation.
                                    sendActionMessage(ACTION_RECALCULATE_ROUTE, 100);
                                }
                            }
                        }
                    }
                }

                // Timed upload of the raw location, in state 3 only, regardless of accuracy or
                // locationUploadEnabled. The interval comes from the overlay options, or is 5000
                // ms when there are none.
                if (routeConfig.isUploadEnabled()
                        && driverUploader != null
                        && orderInfo.status == 3) {
                    long duration;
                    // 默认5秒上传一次
                    duration = overlayOptions != null
                            ? overlayOptions.getIntervalUploadDriverPositionByVDC()
                            : 5000;

                    long now = System.currentTimeMillis();
                    // lastRecordTime starts at 0, so the first location in state 3 is sent at
                    // once. Example with a 5000 ms interval: one 3 s later is skipped, and one 5 s
                    // after the first is sent.
                    if (now - orderInfo.lastRecordTime >= duration) {
                        driverUploader.uploadLocation(location);
                        orderInfo.lastRecordTime = now;
                    }

                }
            }
        }
    };
    /**
     * switchToNaviMode sets it and switchToSctxMode clears it. applyOverlayConfig reads it, so an
     * overlay created later suspends or restores to match.
     */
    private volatile boolean naviMode = false;

    public DriverController(Context context, AMap map, RouteOverlayOptions options) {
        initController(context, map, options);
    }

    /**
     * The map comes from the view. With a null view, map stays null and no overlay is drawn until
     * setMap supplies one.
     */
    public DriverController(Context context, SCTXNaviView naviView, RouteOverlayOptions options) {
        this.naviView = naviView;
        if (this.naviView != null) {
            this.map = this.naviView.getMap();
            this.naviView.setRouteOverlayOptions(options);
        }

        initController(context, map, options);
        // Set after initController but before any overlay exists, so overlays created later see
        // true and initOrderProperty sends its extra report.
        orderInfo.usingNaviView = true;
    }

    /**
     * 设置订单信息,仅仅包含订单ID、类型等信息,不包含上车点地址等坐标信息!
     * <p>
     * 如果需要绘制路线,需要调用{@link DriverController#setOrderPoiProperty(com.amap.sctx.OrderProperty,
     * com.amap.api.maps.model.Poi, com.amap.api.maps.model.Poi, java.util.List)},{@link DriverController
     * #setOrderLatLngWithWayPoints(com.amap.sctx.OrderProperty, com.amap.api.maps.model.LatLng, com.amap
     * .api.maps.model.LatLng, java.util.List)}
     * 或者{@link DriverController#setOrderLatLng(com.amap.sctx.OrderProperty, com.amap.api.maps.model
     * .LatLng, com.amap.api.maps.model.LatLng)}
     *
     * @param orderProperty SCTXOrderProperty 类型,{@link OrderProperty#getOrderId()}不能为空。
     */
    public final void setOrderProperty(OrderProperty orderProperty) throws AMapException {
        // Validation throws before any order state changes, and as a side effect it rebuilds the
        // car info. Start and end POIs keep the values an earlier call stored.
        checkBaseOrderProperty(orderProperty);
        initOrderProperty(orderProperty);
    }

    /**
     * 设置行程信息
     *
     * @param orderProperty 设置订单信息，中包含订单id，不可为空
     * @param startPoi      订单起点
     * @param endPoi        订单终点
     * @param wayPoints     途经点
     * @throws AMapException if args exception, throw AMapException
     */
    public final void setOrderPoiProperty(OrderProperty orderProperty, Poi startPoi, Poi endPoi
            , List<Poi> wayPoints) throws AMapException {
        checkBaseOrderProperty(orderProperty);
        String orderId = "";
        if (orderProperty != null) {
            orderId = orderProperty.getOrderId();
        }
        // By this point checkBaseOrderProperty has already applied the car info, so a rejected
        // start POI still leaves that change in place. The end POI is stored as given, even when
        // null. The waypoints are replaced before initOrderProperty, so the overlay refresh and
        // uploads see them.
        if (RouteUtil.isValidPoi(startPoi)) {
            orderInfo.startPoi = startPoi;
            orderInfo.endPoi = endPoi;
            if (wayPointManager != null) {
                wayPointManager.setPoiWayPoints(wayPoints);
            }

            initOrderProperty(orderProperty);
        } else {
            SdkLog.warn(true, "设置包含起点、终点、途径点的订单信息(POI类型），上车点无效！",
                    LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(true, "DriverRouteController", "setOrderProperty")));
            throw new AMapException("上车点无效，请设置正确的上车点！");
        }
    }

    /**
     * 设置行程信息
     *
     * @param orderProperty 设置订单信息，中包含订单id，不可为空
     * @param startPoint    订单起点，必须填写
     * @param endPoint      订单终点，非必要填写
     * @param wayPoints     途经点，非必要填写
     * @throws AMapException if args exception, throw AMapException
     */
    public final void setOrderLatLngWithWayPoints(OrderProperty orderProperty, LatLng startPoint
            , LatLng endPoint, List<LatLng> wayPoints) throws AMapException {

        checkBaseOrderProperty(orderProperty);
        String orderId = "";
        if (orderProperty != null) {
            orderId = orderProperty.getOrderId();
        }

        // Only the start is required. A null end keeps whatever endPoi an earlier call stored
        // rather than clearing it.
        if (startPoint != null) {
            this.orderInfo.startPoi = new Poi(null, startPoint, null);
            if (endPoint != null) {
                this.orderInfo.endPoi = new Poi(null, endPoint, null);
            }
            if (wayPointManager != null) {
                wayPointManager.setLatLngWayPoints(wayPoints);
            }

            initOrderProperty(orderProperty);

        } else {
            SdkLog.warn(true, "setOrderProperty2 设置包含起点、终点、途径点坐标的订单信息, 上车点为空！",
                    LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(true, "DriverRouteController"
                            , "setOrderProperty")));
            throw new AMapException("上车点无效，请设置正确的上车点");
        }
    }

    /**
     * 设置行程信息
     *
     * @param orderProperty 设置订单信息，中包含订单id，不可为空
     * @param startPoint    订单起点，不可为空
     * @param endPoint      订单终点，可为空
     * @throws AMapException if args exception, throw AMapException
     */
    public final void setOrderLatLng(OrderProperty orderProperty, LatLng startPoint, LatLng endPoint) throws AMapException {

        checkBaseOrderProperty(orderProperty);
        String orderId = "";
        if (orderProperty != null) {
            orderId = orderProperty.getOrderId();
        }

        if (startPoint != null) {
            orderInfo.startPoi = new Poi(null, startPoint, null);
            if (endPoint != null) {
                this.orderInfo.endPoi = new Poi(null, endPoint, null);
            }
            // Unlike the other two setters, this one clears all waypoints, so switching to it
            // drops waypoints set earlier.
            if (wayPointManager != null) {
                this.wayPointManager.clearWayPoints();
            }

            initOrderProperty(orderProperty);
        } else {
            SdkLog.warn(true, " 设置包含起点、终点坐标的订单信息, 上车点为空！",
                    LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(true, "DriverRouteController"
                            , "setOrderProperty3")));
            throw new AMapException("上车点无效，请设置正确的上车点");
        }

    }

    /**
     * 设置路线策略
     *
     * @param routeConfig <strong>注:传null为默认<strong/>
     */
    public final void setRouteConfig(RouteConfig routeConfig) {
        // With the default config the stored strategy is 10, but calculateRoute and startNaviPage
        // then pick 17 or 10 by phase anyway. So the stored value only matters for a custom
        // config.
        this.routeConfig = routeConfig == null ? new RouteConfig() : routeConfig;
        if (this.routeConfig.isDefault()) {
            orderInfo.strategy = 10;
        } else {
            orderInfo.strategy = this.routeConfig.getStrategy();
        }
        orderInfo.uploadInterval = this.routeConfig.getUploadInterval();
        orderInfo.followRoute = this.routeConfig.isFollowRoute();
        orderInfo.driverState = this.routeConfig.getDriverMode();

        // Driver mode 1 makes state 2 route to the end POI with waypoints and the transport
        // car-hailing type, and stops drawRoutes from overwriting remaining distance and time. Any
        // other mode routes state 2 to the start POI.
        if (this.routeConfig.getDriverMode() == 1) {
            orderInfo.waitingWithTripRoute = true;
        } else {
            orderInfo.waitingWithTripRoute = false;
        }

        // The options object is updated too, because later overlays, the naviView and the upload
        // interval in locationListener all read it.
        if (overlayOptions != null) {
            RouteMargin margin = this.routeConfig.getMargin();
            boolean visible = this.routeConfig.isUserLocationVisible();
            overlayOptions.intervalUploadDriverPosition(this.routeConfig.getUploadInterval());
            overlayOptions.setAutoZoomToSpanEnable(this.routeConfig.isAutoZoomToSpan());
            overlayOptions.forceZoomToSpanWhenRouteUpdate(this.routeConfig.isForceZoomOnUpdate());
            overlayOptions.setUserLocationVisible(visible);
            overlayOptions.drawPassedTrace(this.routeConfig.isDrawPassedTrace());
            if (margin != null) {
                overlayOptions.margin(margin.getLeft(), margin.getRight(), margin.getTop(), margin.getBottom());
            }
        }

        // Pushes the same values into an existing overlay, so it has to follow the options update
        // above.
        applyOverlayConfig();

        orderInfo.multipleRouteMode = this.routeConfig.isMultipleRouteMode();

        // The flag is stored for startNaviPage and also pushed into the running navigation.
        if (aMapNavi != null) {
            aMapNavi.setMultipleRouteNaviMode(this.routeConfig.isMultipleRouteMode());
        }

        if (naviView != null) {
            naviView.setRouteOverlayOptions(overlayOptions);
        }
    }

    /**
     * Copies routeConfig onto routeOverlay and sets the overlay's mode from naviMode. It runs
     * after every overlay creation, so a new overlay matches the current settings. The user
     * location is only ever hidden here; showing it relies on the ACTION_UPDATE_LOCATION query
     * posted at the end.
     */
    private void applyOverlayConfig() {
        RouteMargin margin = routeConfig.getMargin();
        boolean visible = routeConfig.isUserLocationVisible();

        if (routeOverlay != null) {
            if (margin != null) {
                routeOverlay.setMargins(margin.getLeft(), margin.getRight(),
                        margin.getTop(), margin.getBottom());
            }

            routeOverlay.setAutoZoomToSpan(routeConfig.isAutoZoomToSpan());
            routeOverlay.setForceZoomOnUpdate(routeConfig.isForceZoomOnUpdate());
            routeOverlay.setRefreshInterval(routeConfig.getRefreshInterval());
            if (!visible) {
                routeOverlay.hideUserLocation();
            }
            routeOverlay.setDrawPassedTrace(routeConfig.isDrawPassedTrace());

            if (naviMode) {
                routeOverlay.suspend();
            } else {
                routeOverlay.restore();
            }
        }

        // Posted even when no overlay exists yet, so the query runs as soon as the worker thread
        // reaches it.
        if (visible) {
            sendActionMessage(ACTION_UPDATE_LOCATION, 0);
        }
    }

    private void checkBaseOrderProperty(OrderProperty orderProperty) throws AMapException {
        if (orderProperty == null) {
            SdkLog.warn(true, "设置订单信息，订单信息为空！！",
                    LogEntry.create(null, new LogLocation(false, "DriverRouteController", "checkBaseOrderProperty")));
            throw new AMapException("订单信息为空，请正确设置订单信息");

        }

        if (TextUtils.isEmpty(orderProperty.getOrderId())) {
            SdkLog.warn(true, "设置订单信息，订单ID为空！！",
                    LogEntry.create(null, new LogLocation(false, "DriverRouteController", "checkBaseOrderProperty")));
            throw new AMapException("订单ID为空，请正确设置订单信息");

        }

        setNaviCarInfo(orderProperty);
    }

    /**
     * carInfo is cleared first, and navigation is told only when a new one is built, which needs a
     * vehicle type other than 1 and a non-empty plate. Otherwise aMapNavi is not called at all, so
     * it keeps what it was last given.
     */
    private void setNaviCarInfo(OrderProperty orderProperty) {
        carInfo = null;
        if (orderProperty != null) {
            CarInfo sctxCarInfo = orderProperty.getCarInfo();
            if (sctxCarInfo != null) {
                int vehicleType = sctxCarInfo.getVehicleType();
                String plateNumber = sctxCarInfo.getPlateNumber();
                if (vehicleType != 1 && !TextUtils.isEmpty(plateNumber)) {
                    carInfo = new AMapCarInfo();
                    carInfo.setCarNumber(plateNumber);

                    int powerType = sctxCarInfo.getPowerType();

                    // Power type 1 becomes car type "2"; every other value, including 0, 2 and
                    // unlisted ones, becomes "0".
                    switch (powerType) {
                        case 0:
                            carInfo.setCarType("0");
                            break;
                        case 1:
                            carInfo.setCarType("2");
                            break;
                        case 2:
                            carInfo.setCarType("0");
                            break;
                        default:
                            carInfo.setCarType("0");
                            break;
                    }

                    if (aMapNavi != null) {
                        // The log call is wrapped so that a failure while building its text cannot
                        // stop setCarInfo below.
                        try {
                            OrderInfo orderInfo = new OrderInfo(orderProperty.getOrderId(), this.orderInfo.status);
                            LogLocation location = new LogLocation(false, "DriverRouteController", "setNaviCarInfo");
                            SdkLog.info(true, "设置车辆信息。 carType：" + carInfo.getCarType() + ", carNum: " + carInfo.getCarNumber(), LogEntry.create(orderInfo, location));
                        } catch (Throwable e) {
                        }
                        aMapNavi.setCarInfo(carInfo);
                    }
                    RouteStatistics.report(context, orderProperty.getOrderId(), this.orderInfo.status, this.orderInfo.lastCoordinate, sctxCarInfo);
                }
            }
        }
    }

    /**
     * Stores the property, moves the overlay endpoints for order type 0, hands the property to the
     * uploader and navigation reporter, starts location listening and posts status report 0. Any
     * exception is logged and the remaining steps are skipped.
     */
    private void initOrderProperty(OrderProperty orderProperty) {
        final LogLocation location = new LogLocation(false, "DriverRouteController", "initOrderProperty");
        OrderInfo orderInfo = new OrderInfo(orderProperty.getOrderId(), this.orderInfo.status);

        try {
            this.orderInfo.orderProperty = orderProperty;
            this.orderInfo.sequence = orderProperty.getOrderType();
            this.orderInfo.orderId = orderProperty.getOrderId();
            SdkLog.info(true, "初始化订单信息, orderID: " + orderProperty.getOrderId(), LogEntry.create(orderInfo, location));

            // Only order type 0 moves the start and end markers here.
            if (this.orderInfo.sequence == 0) {
                refreshRouteOverlay();
            }
            // Set after the marker refresh, so it stays false if that refresh throws.
            this.orderInfo.orderInitialized = true;
            if (routeData != null) {
                this.routeData.setOrderType(orderProperty.getOrderType());
            }
            // 开始上传订单数据
            if (driverUploader != null) {
                driverUploader.setOrderProperty(orderProperty);
            }

            if (naviDispatcher != null) {
                naviDispatcher.setOrderProperty(orderProperty);
            }

            // 开启定位监听
            startLocationListening();

            // Posted without coalescing, so it runs before the state report of any later
            // setOrderState; the queue keeps order.
            postDriverStateMessage(0);

            // 上报订单初始化信息
            if (this.orderInfo.usingNaviView) {
                RouteStatistics.report(this.context, this.orderInfo.orderId, this.orderInfo.status
                        , this.orderInfo.lastCoordinate);
            }
            RouteStatistics.report(context, this.orderInfo.orderId, this.orderInfo.status, this.orderInfo.lastCoordinate
                    , this.orderInfo.startPoi, this.orderInfo.endPoi);

        } catch (Throwable e) {
            SdkLog.error(true, "initOrderProperty 发生异常！", LogEntry.create(orderInfo, location), e);
        }
    }

    /**
     * Sets refreshEndpoints, so the next drawRoutes also moves the markers. It then creates the
     * overlay if a map exists, or moves the markers of the existing one.
     */
    private void refreshRouteOverlay() {
        this.orderInfo.refreshEndpoints = true;
        LatLng start = null, end = null;
        if (this.orderInfo.startPoi != null) {
            start = this.orderInfo.startPoi.getCoordinate();
        }
        if (this.orderInfo.endPoi != null) {
            end = this.orderInfo.endPoi.getCoordinate();
        }

        if (map != null) {
            if (routeOverlay == null) {
                routeOverlay = new RouteTrackSource(this.context, this.map, overlayOptions, start, end
                        , managerListener, true, this.orderInfo.usingNaviView, this.orderInfo.separateEndpointMarkers);
                applyOverlayConfig();
            } else {
                routeOverlay.setStartPoint(start);
                routeOverlay.setEndPoint(end);
            }
        }
    }

    /**
     * Order matters here. The thread must start before its looper is used, and responseHandler must
     * exist before its handler goes to driverUploader. A failure is logged and leaves later fields
     * null.
     */
    private void initController(Context context, AMap map, RouteOverlayOptions options) {

        try {
            NaviStatUploader.setMode(true, 0);
            this.map = map;
            // A null options argument becomes a default RouteOverlayOptions, so overlayOptions is
            // non-null once this step has run.
            if (options == null) {
                overlayOptions = new RouteOverlayOptions();
            } else {
                overlayOptions = options;
            }

            if (context != null) {
                // Only the application context is kept. With a null argument, context stays null
                // and every later use receives null.
                this.context = context.getApplicationContext();
            }

            orderInfo.xmlBuilder = new CarHailingXmlBuilder();

            // 初始化actionHandler
            actionThread = new ActionHandlerThread("DriverControllerActionThread");
            // context is assigned before start because onLooperPrepared, on the new thread, reads
            // it to initialize logging and cloud config.
            actionThread.start();
            actionHandler = new ActionHandler(actionThread.getLooper());

            // 初始化driverUploader
            this.driverUploader = new DriverNetManager(this, this.context);
            // camera动画
            this.responseHandler = new DriverResponseHandler(this);

            this.driverUploader.setHandler(this.responseHandler.getHandler());

            // 初始化AMAPNavi
            aMapNavi = AMapNavi.getInstance(this.context);
            // multipleRouteMode still holds its initial value here; setRouteConfig can change it
            // later.
            aMapNavi.setMultipleRouteNaviMode(orderInfo.multipleRouteMode);

            managerListener = new DriverRouteManagerListener();

            // The reporter is given the same listener and the same state object this class uses.
            naviDispatcher = new NaviCallbackReporter(this.aMapNavi, managerListener, orderInfo);

            wayPointManager = new DriverRouteInfo();

            routeData = new RouteProgressSink();

            // Only a positive interval in the options replaces the upload interval held in the
            // state object.
            if (overlayOptions != null && overlayOptions.getIntervalUploadDriverPosition() > 0) {
                orderInfo.uploadInterval = overlayOptions.getIntervalUploadDriverPosition();
            }

            // A custom adapter in the options wins; otherwise the listener, which serves one
            // SCTXInfoWindow, is used. setMap repeats this choice for a new map.
            if (this.map != null) {
                if (overlayOptions != null && overlayOptions.getInfoWindowAdapter() != null) {
                    this.map.setInfoWindowAdapter(overlayOptions.getInfoWindowAdapter());
                } else {
                    this.map.setInfoWindowAdapter(managerListener);
                }
            }

            NaviRouteUtil.resetStrategy(this.context, this.orderInfo.orderId, this.orderInfo.status);
            // 开启定位监听
            startLocationListening();
        } catch (Throwable e) {
            SdkLog.error(true, "初始化出错！", LogEntry.create(new OrderInfo(this.orderInfo.orderId, this.orderInfo.status), new LogLocation(false, "DriverRouteController", "init")), e);
        }
    }

    /**
     * Does nothing for the same map. Otherwise it destroys the old overlay and builds a new one on
     * the new map from the stored POIs. It then draws the last route held in routeData again, so
     * no new calculation is needed.
     */
    public final void setMap(AMap map) {
        if (this.map != map) {
            if (routeOverlay != null) {
                routeOverlay.destroy();
                routeOverlay = null;
            }
            this.map = map;

            if (this.map != null) {
                if (overlayOptions != null && overlayOptions.getInfoWindowAdapter() != null) {
                    this.map.setInfoWindowAdapter(overlayOptions.getInfoWindowAdapter());
                } else {
                    this.map.setInfoWindowAdapter(managerListener);
                }

                LatLng start = null;
                if (this.orderInfo.startPoi != null) {
                    start = this.orderInfo.startPoi.getCoordinate();
                }

                LatLng end = null;
                if (this.orderInfo.endPoi != null) {
                    end = this.orderInfo.endPoi.getCoordinate();
                }
                routeOverlay = new RouteTrackSource(this.context, this.map, overlayOptions, start, end
                        , managerListener, true, this.orderInfo.usingNaviView, this.orderInfo.separateEndpointMarkers);
                applyOverlayConfig();

                // In state 2 the stored route points are emptied first, so the new map shows no
                // route.
                if (this.orderInfo.status == 2) {
                    routeData.setRoutePoints(new ArrayList<LatLng>());
                }

                routeOverlay.updateRoute(routeData, true, this.orderInfo.driverState, this.orderInfo.overlayVisible);
                refreshWayPointMarkers();
                BasePointOverlay basePointOverlay = routeOverlay.getCarOverlay();
                if (basePointOverlay != null) {
                    basePointOverlay.showInfoWindow();
                }
            }
        }
    }

    /**
     * 设置订单状态
     */
    public final void setOrderState(int orderState) {
        // Moves the order to a new state: it rewrites labelId, clears routeReady and
        // reCalculating, posts status report 2, then runs that state's own steps. Every call, even
        // one repeating the current state, runs all of these; a repeat only changes the log level.
        // An exception is logged and the remaining steps are skipped.
        LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status), new LogLocation(true,
                "DriverRouteController", "setOrderState"));
        try {
            // Makes the next startNaviPage pass a route strategy.
            orderInfo.routeStrategyPending = true;
            if (orderInfo.status != orderState || orderInfo.status == 0) {
                SdkLog.info(true, "更新订单状态：" + orderState, logEntry);
            } else {
                SdkLog.warn(true, "重复设置订单状态：" + orderState, logEntry);
            }

            orderInfo.status = orderState;
            routeReady = false;
            reCalculating = false;
            postDriverStateMessage(2);
            if (aMapNavi != null) {
                // Example: order "A1" moving to state 3 gets label "A1_3". A path still being
                // calculated under "A1_1" is then discarded by onCalculateRouteSuccess.
                labelId = orderInfo.orderId + "_" + orderState;
                aMapNavi.getNaviSetting().setLabelId(labelId);
            }

            switch (orderState) {
                // State 1 recalculates after 100 ms. When the options show the user location, it
                // also queries that location after 100 ms.
                case 1:
                    orderInfo.routeFetched = false;
                    // 派单，显示头车到上车点路线
                    routeData.setOrderState(orderInfo.status);
                    sendActionMessage(ACTION_RECALCULATE_ROUTE, 100);
                    boolean visible = overlayOptions != null ? overlayOptions.isUserLocationVisible() : false;
                    if (visible) {
                        sendActionMessage(ACTION_UPDATE_LOCATION, 100);
                    }
                    break;
                case 2:
                    // 等客
                    if (orderInfo.sequence != 1) {
                        if (orderInfo.driverState == 1) {
                            if (driverUploader != null) {
                                sendActionMessage(ACTION_QUERY_BY_ORDER_ID, 0);
                            }
                        } else if (orderInfo.driverState == 2) {
                            if (actionHandler != null) {
                                actionHandler.removeMessages(ACTION_RECALCULATE_ROUTE);
                            }
                            if (aMapNavi != null) {
                                aMapNavi.stopNavi();
                            }
                            if (routeData != null) {
                                routeData.reset();
                            }
                            if (routeOverlay != null) {
                                routeOverlay.clearRoute();
                            }
                            if (naviView != null) {
                                naviView.setRouteOverlayVisible(false);
                            }
                        }
                        routeData.setOrderState(orderInfo.status);
                        List<LatLng> pathPoints = routeData.getRoutePoints();
                        // When no route points are drawn, the overlay is told the state directly.
                        if (pathPoints == null || pathPoints.size() == 0) {
                            if (routeOverlay != null) {
                                routeOverlay.setRouteState(orderInfo.status);
                            }
                        }
                        sendActionMessage(ACTION_UPLOAD_DATA, 0);
                    }
                    break;
                case 3:
                    // 行中
                    if (orderInfo.sequence != 1) {
                        orderInfo.routeFetched = false;
                        // 重置路线距离、时间、状态
                        if (routeData != null) {
                            routeData.reset();
                            routeData.setRemainDistance(0);
                            routeData.setRemainTime(0);
                        }
                        if (actionHandler != null) {
                            actionHandler.removeMessages(ACTION_UPDATE_LOCATION);
                        }

                        // 隐藏用户位置并清除路线
                        if (routeOverlay != null) {
                            routeOverlay.hideUserLocation();
                            routeOverlay.clearRoute();
                        }

                        int state = orderInfo.status;
                        // The start time is stored only on the first move into state 3, while
                        // routeData still holds the previous state. It comes from
                        // getStartTimeMillis, or from the current time when that returns 0. It is
                        // saved under the order id, so a later controller for the same order can
                        // read it back.
                        if (routeData.getOrderState() != state) {
                            long time = getStartTimeMillis();
                            if (time == 0) {
                                time = System.currentTimeMillis();
                            }
                            routeData.setTimestamp(time);
                            PreferenceStore.put(this.context, "amap_sctx_config"
                                    , orderInfo.orderId, Long.valueOf(time));
                        }

                        routeData.setOrderState(orderInfo.status);
                        if (driverUploader != null) {
                            sendActionMessage(ACTION_QUERY_BY_ORDER_ID, 0);
                        }
                    }
                    break;
                case 4:
                    // 结束
                    if (locationProvider != null) {
                        locationProvider.removeCallback(locationListener);
                        locationProvider.stop();
                    }
                    routeData.setOrderState(orderInfo.status);
                    if (aMapNavi != null) {
                        aMapNavi.stopNavi();
                    }

                    sendActionMessage(ACTION_UPLOAD_DATA, 0);

                    if (naviView != null) {
                        naviView.setRouteOverlayVisible(false);
                    }

                    if (routeOverlay != null) {
                        routeOverlay.setRouteState(orderInfo.status);
                        routeOverlay.reset();
                        routeOverlay.setAutoZoomToSpan(false);
                        routeOverlay.zoomToSpan();
                    }
                    passedWayPoint = null;
                    if (driverUploader != null) {
                        // On the action thread, after the final upload that it was given above.
                        actionHandler.post(driverUploader::disconnect);
                    }
                    break;
                default:
                    // 设置订单路线显示
                    routeData.setOrderState(orderState);
                    break;
            }

            // Every state change returns the naviView to view mode 0.
            if (naviView != null) {
                naviView.changeViewMode(0);
            }
        } catch (Throwable e) {
            SdkLog.error(true, "setOrderState 异常！", logEntry, e);
        }
    }

    /**
     * 设置接力单信息
     */
    public final void setRelayOrderInfo(SCTXRelayOrderInfo orderInfo) throws AMapException {
        // A null relay order is only logged, and a missing id or start position throws. A valid
        // one is stored, marked for arrival handling and uploaded, but only when routeData exists.
        OrderInfo orderInfo1 = new OrderInfo(this.orderInfo.orderId, this.orderInfo.status);
        LogLocation location = new LogLocation(true, "DriverRouteController", "setRelayOrderInfo");
        if (orderInfo == null) {
            SdkLog.warn(true, "设置空的接力单信息", LogEntry.create(orderInfo1, location));
        } else if (TextUtils.isEmpty(orderInfo.getOrderId()) || orderInfo.getStartPosition() == null) {
            SdkLog.warn(true, "接力单订单信息, 设置有误!!", LogEntry.create(orderInfo1, location));
            throw new AMapException("无效的参数 - IllegalArgumentException");
        } else {
            SdkLog.info(true, "设置接力单信息", LogEntry.create(orderInfo1, location));
            if (routeData != null) {
                routeData.setRelayOrderInfo(orderInfo);
                this.orderInfo.relayArrivalPending = true;
                sendActionMessage(ACTION_UPLOAD_DATA, 0);
                RouteStatistics.report(context, this.orderInfo.orderId, this.orderInfo.status,
                        this.orderInfo.lastCoordinate, orderInfo);
            }
        }
    }

    public final void setWayPoints(List<WayPointInfo> wayPoints) {
        LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status), new LogLocation(true,
                "DriverRouteController", "setWayPoints"));
        StringBuilder tag = new StringBuilder();
        tag.append("设置拼车单的途经点信息");

        // Waypoints can only be set on order type 1; other types log and return without any
        // change.
        if (orderInfo.sequence != 1) {
            SdkLog.warn(true, tag.append(",订单类型[" + orderInfo.sequence + "] 无法设置拼车单途经点!!").toString()
                    , logEntry);
            return;
        }

        if (wayPoints != null && wayPoints.size() > 0) {
            tag.append(":").append(RouteUtil.wayPointsToJson(wayPoints));
            SdkLog.info(true, tag.toString(), logEntry);

            if (wayPointManager != null) {
                // The manager also receives the state object and the overlay. Status report 1 is
                // posted afterwards.
                wayPointManager.setWayPoints(wayPoints, this.orderInfo, routeOverlay);
            }

            postDriverStateMessage(1);

            // 上报途经点信息
            RouteStatistics.report(context, orderInfo.orderId, orderInfo.status, orderInfo.lastCoordinate, wayPoints);

            int status = orderInfo.status;
            // Only states 1 and 3 recalculate at once; other states keep the new waypoints for the
            // next calculation.
            if (status == 1 || status == 3) {
                // 途经点更新，快速重新算路
                SdkLog.info(true, "途径点更新，发送算路消息", logEntry);
                sendActionMessage(ACTION_RECALCULATE_ROUTE, 100);
            }
        } else {
            SdkLog.warn(true, tag.append(", 途径点列表为空！不执行操作！！").toString(), logEntry);
        }
    }

    /**
     * 主动移除途经点，移除成功后重新算路
     */
    public final void removeWayPoint(LatLng gp) {
        // A null position is ignored without logging. Otherwise the recalculation is posted only
        // when the manager actually removed a waypoint.
        if (gp != null) {
            LogLocation location = new LogLocation(true, "DriverRouteController", "removeWayPoint");
            LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status), location);
            StringBuilder sb = new StringBuilder();
            sb.append("主动移除途经点: " + gp.toString());
            if (wayPointManager != null) {
                if (wayPointManager.removeWayPoint(gp)) {
                    SdkLog.info(true, sb.append(",成功。发起算路").toString(), logEntry);
                    sendActionMessage(ACTION_RECALCULATE_ROUTE, 100);
                } else {
                    SdkLog.warn(true, sb.append(", 失败！！！").toString(), logEntry);
                }
            } else {
                SdkLog.warn(true, sb.append(", mWayPointManager为null,不执行操作！！").toString(), logEntry);
            }
        }
    }

    /**
     * 获取途经点坐标
     */
    public final List<LatLng> getWayPointPositions() {
        if (wayPointManager != null) {
            return wayPointManager.getWayPointPositions();
        } else {
            return null;
        }
    }

    /**
     * 驾驶员主动发起重新算路
     */
    public final void reCalculateRoute() {
        // Marks the strategy as pending for startNaviPage.
        orderInfo.routeStrategyPending = true;
        StringBuilder sb = new StringBuilder();
        LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status), new LogLocation(true,
                "DriverRouteController", "reCalculateRoute"));
        sb.append("主动发起重新算路");
        // 允许乘客选路且处于行中时，需要根据指定路线进行重算
        if (orderInfo.followRoute && orderInfo.status == 3 && !orderInfo.routeRestored) {
            SdkLog.info(true, sb.append("，需要根据指定路线进行重算").toString(), logEntry);
            sendActionMessage(ACTION_QUERY_BY_ORDER_ID, 100);
        } else {
            SdkLog.info(true, sb.toString(), logEntry);
            sendActionMessage(ACTION_RECALCULATE_ROUTE, 100);
        }
    }

    /**
     * The provider is created once. If LocationHelper.create returns null, the next call tries
     * again.
     */
    private void startLocationListening() {
        if (locationProvider == null) {
            locationProvider = LocationHelper.create(this.context);
            if (locationProvider != null) {
                locationProvider.addCallback(locationListener);
                locationProvider.start();
            }
        }
    }

    public final Marker getStartMarker() {
        return routeOverlay != null ? routeOverlay.getStartMarker() : null;
    }

    public final Marker getEndMarker() {
        return routeOverlay != null ? routeOverlay.getEndMarker() : null;
    }

    public final BasePointOverlay getActiveOverlay() {
        return routeOverlay != null ? routeOverlay.getCarOverlay() : null;
    }

    public final boolean isRouteConfigEnabled() {
        return routeConfig != null ? routeConfig.isStrategyEnabled() : false;
    }

    public final void setRouteCallback(DriverRouteManager.DriverRouteCallback routeCallback) {
        this.routeCallback = routeCallback;
    }

    public final void setSelectRouteListener(DriverRouteManager.OnSelectRouteListener selectRouteListener) {
        this.selectRouteListener = selectRouteListener;
    }

    /**
     * 刷新途经点
     */
    private void refreshWayPointMarkers() {
        // Shows markers for the manager's guide points. When start and end markers are not
        // separate, the end point is appended to that list. Otherwise the end point's tag goes
        // onto the end marker and the start point's tag onto the start marker.
        if (wayPointManager != null && routeOverlay != null) {
            List<GuidePoint> list = wayPointManager.getGuidePoints();
            if (!orderInfo.separateEndpointMarkers) {
                list.add(orderInfo.endPoint);
            } else {
                Marker startMarker = routeOverlay.getStartMarker();
                if (startMarker != null && orderInfo.startPoint != null) {
                    startMarker.setObject(orderInfo.startPoint.getMarkerTag());
                }
                Marker endMarker = routeOverlay.getEndMarker();
                if (endMarker != null && orderInfo.endPoint != null) {
                    endMarker.setObject(orderInfo.endPoint.getMarkerTag());
                }
            }
            routeOverlay.showTips(list, wayPointManager.isWayPointsVisible());
        }
    }

    /**
     * Unlike sendActionMessage, this keeps earlier status messages in the queue, so each report
     * runs in turn. Example: initOrderProperty posts 0 and an immediate setOrderState posts 2;
     * both reports go out, 0 first.
     */
    public final void postDriverStateMessage(int orderStatus) {
        Message msg = Message.obtain();
        msg.what = ACTION_UPDATE_ORDER_STATUS;
        msg.arg1 = orderStatus;
        postMessage(msg, 0, false);
    }

    /**
     * Picks the first usable value in this order: the time given to setStartTime if positive, then
     * the time stored for this order id, then routeData's default. Example: with nothing set and
     * nothing stored it returns the default, and a stored 0 also falls back to it.
     */
    public final long getStartTimeMillis() {
        if (orderInfo.lastRouteTime > 0) {
            return orderInfo.lastRouteTime;
        } else {
            // The stored value may come back as any type, so it is turned into a string before
            // parsing. A missing entry yields the default passed here.
            long time = Long.parseLong(String.valueOf(
                    PreferenceStore.get(
                            context
                            , "amap_sctx_config"
                            , orderInfo.orderId
                            , Long.valueOf(routeData.getDefaultStartTime())
                    )));
            return time > 0 ? time : routeData.getDefaultStartTime();
        }
    }

    /**
     * 设置开始时间
     */
    public final void setStartTime(long time) {
        orderInfo.lastRouteTime = time;

    }

    /**
     * setMap does not reuse this adapter; it picks the options' adapter or the listener for the
     * new map.
     */
    public final void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        if (map != null) {
            map.setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    /**
     * 启动导航
     *
     * @param naviConfig 导航配置信息
     */
    public final void startNaviPage(Context context, INaviInfoCallback callback
            , DriverRouteManager.NaviParams naviConfig) {

        // Reads the fields into locals once, so the whole launch works from one snapshot. With a
        // default config the strategy preference view is hidden unless naviConfig says otherwise.
        boolean useDefault = true;
        if (routeConfig != null) {
            useDefault = routeConfig.isDefault();
        }

        //创建导航参数类
        AMapNavi aNavi = aMapNavi;
        DriverRouteState orderInfo = this.orderInfo;
        DriverRouteInfo wpManager = wayPointManager;
        AMapCarInfo mapCarInfo = carInfo;
        boolean valid = routeReady;
        String naviId = labelId;
        LogEntry logEntry = LogEntry.create(orderInfo != null
                        ? new OrderInfo(orderInfo.orderId, orderInfo.status) : null
                , new LogLocation(false, "SCTXNaviUitl", "startNavi"));

        SdkLog.info(true, "调起导航组件", logEntry);
        Poi end = null;
        List<Poi> passedPois = null;
        boolean isPass = false;
        List<GuidePoint> gps = null;
        if (wpManager != null) {
            gps = wpManager.getGuidePoints();
        }

        // For order type 0, states 0 and 1 head to the start POI and later states to the end POI;
        // only state 3 passes waypoints. Other order types head to the end guide point when one
        // exists, and always pass waypoints.
        if (orderInfo.sequence == 0) {
            if (orderInfo.status <= 1) {
                // 接驾
                end = orderInfo.startPoi;
            } else {
                end = orderInfo.endPoi;
            }
            if (orderInfo.status == 3) {
                // 行中需要传递途径点，参与导航计算
                isPass = gps != null && gps.size() > 0;
            }
        } else {
            if (orderInfo.endPoint != null) {
                // 拼车
                end = new Poi(null, orderInfo.endPoint.getPosition(), orderInfo.endPoint.getPoiId());
            }
            isPass = true;
        }
        // Only waypoints not yet passed are sent. Example: three guide points with the first one
        // passed yield two POIs.
        if (isPass && gps != null && gps.size() > 0) {
            passedPois = new ArrayList<Poi>();
            for (GuidePoint gp : gps) {
                if (gp != null && !gp.isPassed()) {
                    passedPois.add(new Poi("", gp.getPosition(), ""));
                }
            }
        }

        // The end needs a coordinate or a POI id. With neither, a toast is shown and the page is
        // not opened.
        if ((end == null || (end.getCoordinate() == null && end.getPoiId() == null))) {
            SdkLog.warn(true, "终点为空，无法调起导航组件!", logEntry);
            Toast.makeText(context, "终点为空，无法调起导航！", Toast.LENGTH_SHORT).show();
        } else {
            // 调起导航
            AmapNaviParams params = new AmapNaviParams(null, passedPois, end, AmapNaviType.DRIVER
                    , AmapPageType.NAVI);

            if (mapCarInfo != null) {
                params.setCarInfo(mapCarInfo);
            }

            params.setShowRouteStrategyPreferenceView(!useDefault);
            if (naviConfig != null) {
                params.setNeedCalculateRouteWhenPresent(naviConfig.isNeedCalculateRoute());
                params.setTrafficEnabled(naviConfig.isTrafficEnable());
                params.setUseInnerVoice(naviConfig.isUseInnerVoice());
                if (naviConfig.isChangedShowRouteStrategyPreferenceViewStatus()) {
                    params.setShowRouteStrategyPreferenceView(naviConfig.isShowRouteStrategyPreferenceView());
                }
                params.setShowExitNaviDialog(naviConfig.isShowExitNaviDialog());
                params.setDrawBackUpOverlay(naviConfig.isDrawBackUpOverlay());
            } else {
                params.setNeedCalculateRouteWhenPresent(true);
            }

            if (mapCarInfo != null) {
                params.setCarInfo(mapCarInfo);
            }

            // If the navigation path is missing, carries a different label or was not accepted for
            // this state, the label is set again and the page is told to calculate.
            if (aNavi != null && (aNavi.getNaviPath() == null
                    || !NaviRouteUtil.matchesLabelId(aNavi.getNaviPath(), naviId) || !valid)) {
                SdkLog.warn(true, "调起导航组件时，返回naviPath无效，需要进行重新算路！", logEntry);

                aNavi.getNaviSetting().setLabelId(naviId);
                params.setNeedCalculateRouteWhenPresent(true);
            }

            // For order type 0 the page may calculate only in states 1 and 3. Example: in state 2
            // with a stale path, the page opens without calculating.
            if (orderInfo.sequence == 0) {
                // 普通订单需要重新算路时，如果不是接驾和送驾阶段，则不允许进行重新算路
                if (params.isNeedCalculateRouteWhenPresent()) {
                    if (orderInfo.status != 1) {
                        if (orderInfo.status != 3) {
                            SdkLog.warn(true, "调起导航组件时，非接驾和等驾阶段，不允许进行重新算路！", logEntry);
                            params.setNeedCalculateRouteWhenPresent(false);
                        }
                    }
                }
            }

            params.setMultipleRouteNaviMode(orderInfo.multipleRouteMode);

            // The controller keeps using the same navigation instance after the page closes.
            params.setNeedDestroyDriveManagerInstanceWhenNaviExit(false);

            // A strategy is passed only after setOrderState, reCalculateRoute or calculateRoute
            // marked it pending, and the mark is cleared once the page is shown. Example: a
            // default config passes 17 in state 1 and 10 in state 3. A custom strategy of 0 or
            // below is not passed.
            if (orderInfo.routeStrategyPending) {
                int strategy = orderInfo.strategy;
                if (useDefault) {
                    strategy = orderInfo.status == 1 ? 17 : 10;
                }
                if (strategy > 0) {
                    params.setRouteStrategy(strategy
                    );
                }
            }

            SdkLog.info(true, "调起导航组件, 是否需要进行算路：" + params.isNeedCalculateRouteWhenPresent(), logEntry);
            AmapNaviPage.getInstance().showRouteActivity(context, params, callback);
            RouteStatistics.report(context, orderInfo.orderId, orderInfo.status, orderInfo.lastCoordinate
                    , params.isNeedCalculateRouteWhenPresent());
            orderInfo.routeStrategyPending = false;
        }
    }

    /**
     * 缩放地图到路线
     */
    public final void zoomToRouteSpan() {
        LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status), new LogLocation(true,
                "DriverRouteController", "zoomToSpan"));
        StringBuilder sb = new StringBuilder();
        sb.append("调用缩放接口");
        SdkLog.info(true, sb.toString(), logEntry);
        if (routeOverlay != null) {
            routeOverlay.zoomToSpan();
        } else {
            SdkLog.warn(true, sb.append(", mSCTXRouteOverlay为null, 无法执行缩放操作！！！！").toString(), logEntry);
        }
    }

    /**
     * 设置算路策略
     */
    public final void setRouteStrategy(int strategy) {
        // Used by the route calculations with a custom route config and by the navigation page.
        orderInfo.strategy = strategy;
    }

    /**
     * 已废弃：设置司机位置
     */
    public final void setDriverPosition(LatLng currentPosition) {
        // calculateRoute(true) uses the stored position as its start when both coordinates are
        // above 0.
        SdkLog.warn(true, "调用了废弃的方法，setDriverPosition:" + currentPosition,
                LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                        new LogLocation(true, "DriverRouteController", "setDriverPosition")));
        orderInfo.lastPosition = currentPosition;
    }

    /**
     * 选择路线
     *
     * @param routeId 路线ID
     * @return 是否选择成功
     */
    public final boolean selectRoute(String routeId) {
        // Consumes the pending selection flag and switches the path. Outside state 2 it starts
        // navigation whether or not the switch worked.
        boolean b = false;
        LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status), new LogLocation(true,
                "DriverRouteController", "selectRoute"));
        StringBuilder sb = new StringBuilder();
        sb.append("选择路线");
        if (aMapNavi != null) {
            sb.append(", routeId:" + routeId);
            boolean needNavi = orderInfo.waitingRouteSelection;
            orderInfo.waitingRouteSelection = false;
            b = NaviRouteUtil.selectRoute(aMapNavi, routeId);
            RouteStatistics.report(context, orderInfo.orderId, orderInfo.status, orderInfo.lastCoordinate, routeId);
            if (orderInfo.status != 2) {
                aMapNavi.startNavi(orderInfo.naviType);
                sb.append(",不是等客状态,直接开启导航，");
            }

            // If the switch fails while a choice was awaited, queued uploads are dropped and the
            // current path is redrawn after 200 ms.
            if (!b) {
                if (needNavi && actionHandler != null) {
                    actionHandler.removeMessages(ACTION_UPLOAD_ROUTE);
                    actionHandler.removeMessages(ACTION_DELAYED_UPLOAD);
                    actionHandler.removeMessages(ACTION_UPLOAD_DATA);

                    SdkLog.warn(true, "selectRoute 选路时算路失败，请求更新路线！", logEntry);
                    sendActionMessage(ACTION_DRAW_ROUTE, 200);
                }
            }

            if (b) {
                SdkLog.info(true, sb.append("，成功！").toString(), logEntry);
                // In state 3 a successful choice is uploaded 100 ms later as a driver-role
                // selection.
                if (orderInfo.status == 3) {
                    Message msg = Message.obtain();
                    msg.what = ACTION_UPLOAD_ORDER_INFO;
                    msg.obj = buildSelectRouteParams(orderInfo, false, routeId, RouteUtil.currentTimeString(), null);
                    postMessage(msg, 100, false);
                }
            } else {
                AMapNaviPath path = aMapNavi.getNaviPath();
                // When the requested id is already the current path, the failure is logged as no
                // switch needed.
                if (path == null || !TextUtils.equals(String.valueOf(path.getPathid()), routeId)) {
                    sb.append(", 失败! ");
                } else {
                    sb.append("选择路线当前路线相同，不需要切换！");
                }
                SdkLog.warn(true, sb.toString(), logEntry);
            }
        } else {
            SdkLog.warn(true, sb.append(", 导航未初始化，不执行导航的任何操作！！！").toString(), logEntry);
        }

        return b;
    }

    /**
     * 改变用户状态
     *
     * @param userId 用户ID
     * @param state  用户状态
     */
    public final void changeUserStatus(String userId, int state) {
        // Only order type 1 with a non-empty user id is handled. The first waypoint with that user
        // id and a type equal to state is removed. Then the user's first trace is removed when
        // state is 1, or marked inactive otherwise. A recalculation is posted even when nothing
        // matched.
        LogLocation logLocation = new LogLocation(false, "DriverRouteController", "changeUserStatus");
        try {

            if (TextUtils.isEmpty(userId) || orderInfo.sequence != 1) {
                return;
            }
            List<GuidePoint> list = null;
            int index = -1;
            if (wayPointManager != null) {
                list = wayPointManager.getWayPoints();
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    GuidePoint temp = list.get(i);
                    if (userId.equals(temp.getUserId())) {
                        if (temp.getType() == state) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    list.remove(index);
                    if (orderInfo.routeTraces != null && orderInfo.routeTraces.size() > 0) {
                        for (int i = 0; i < orderInfo.routeTraces.size(); i++) {
                            RouteTrace tr = orderInfo.routeTraces.get(i);
                            if (userId.equals(tr.getUserId())) {
                                if (state == 1) {
                                    // 移除了
                                    orderInfo.routeTraces.remove(tr);
                                } else {
                                    tr.markInactive();
                                }
                                break;
                            }
                        }
                    }
                }
            }
            sendActionMessage(ACTION_RECALCULATE_ROUTE, 100);
        } catch (Exception e) {
            SdkLog.error(true, "changeUserStatus 异常！", LogEntry.create(
                    new OrderInfo(orderInfo.orderId, orderInfo.status), logLocation), e);
        }
    }

    /**
     * Example: two calls with code 106 and a 100 ms delay, made 50 ms apart, leave one message,
     * due 100 ms after the second call.
     */
    public final void sendActionMessage(int action, long delay) {
        Message message = Message.obtain();
        message.what = action;
        postMessage(message, delay, true);
    }

    /**
     * A message posted before initController made the handler, or after destroy nulled it, is
     * dropped without notice. A delay of 0 or less sends at once.
     */
    public final void postMessage(Message msg, long delay, boolean removeOther) {
        if (actionHandler != null) {
            if (removeOther) {
                actionHandler.removeMessages(msg.what);
            }
            if (delay > 0) {
                actionHandler.sendMessageDelayed(msg, delay);
            } else {
                actionHandler.sendMessage(msg);
            }
        }
    }

    public final float getDeviationThreshold() {
        return routeConfig.getDeviationThreshold();
    }

    /**
     * Each setter changes one part of the builder and pushes the whole XML string again, so parts
     * set earlier stay in it.
     */
    public final void setOnlineCarHailingXml(String order) {
        if (orderInfo.xmlBuilder != null) {
            orderInfo.xmlBuilder.setUserData(order);
            if (aMapNavi != null) {
                aMapNavi.getNaviSetting().setOnlineCarHailingXML(orderInfo.xmlBuilder.toString());
            }
        }
    }

    public final void setHistoryPoints(List<SCTXTraceLocation> historyPoints) {
        SdkLog.info(true, "调用设置历史点接口", LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                new LogLocation(true, "DriverRouteController", "setHistoryPoints")));
        if (orderInfo.xmlBuilder != null) {
            orderInfo.xmlBuilder.setHistoryTraces(historyPoints);
            if (aMapNavi != null) {
                aMapNavi.getNaviSetting().setOnlineCarHailingXML(orderInfo.xmlBuilder.toString());
            }
        }
    }

    /**
     * In state 1 with a route already accepted, a status change also triggers a recalculation.
     */
    public final void updateOnlineStatus(int status) {
        if (orderInfo.xmlBuilder != null) {
            orderInfo.xmlBuilder.setStatusCode(status);
            if (aMapNavi != null) {
                aMapNavi.getNaviSetting().setOnlineCarHailingXML(orderInfo.xmlBuilder.toString());
            }
        }
        if (orderInfo.status == 1
                && routeReady
                ) {
            reCalculateRoute();
        }
    }

    public final void switchToSctxMode() {
        LogEntry logEntry = LogEntry.create(orderInfo != null ? new OrderInfo(orderInfo.orderId,
                        orderInfo.status)
                        : null,
                new LogLocation(false, "DriverRouteController", "change2SctxMode"));
        StringBuilder sb = new StringBuilder();
        sb.append("controller切换到同显模式");

        // The flag is set even without an overlay, so one created later picks up the mode in
        // applyOverlayConfig.
        naviMode = false;

        if (routeOverlay != null) {
            SdkLog.info(true, sb.toString(), logEntry);
            routeOverlay.restore();
        } else {
            SdkLog.warn(true, sb.append(", mSCTXRouteOverlay为null！！").toString(), logEntry);
        }
    }

    public final void switchToNaviMode() {
        LogEntry logEntry = LogEntry.create(orderInfo != null ? new OrderInfo(orderInfo.orderId,
                        orderInfo.status)
                        : null,
                new LogLocation(false, "DriverRouteController", "change2SctxMode"));
        StringBuilder sb = new StringBuilder();
        sb.append("controller切换到导航模式");

        naviMode = true;

        if (routeOverlay != null) {
            SdkLog.info(true, sb.toString(), logEntry);
            routeOverlay.suspend();
        } else {
            SdkLog.warn(true, sb.append(", mSCTXRouteOverlay为null！！").toString(), logEntry);
        }
    }

    /**
     * 判断当前是否可以切换到导航模式
     *
     * @return true,可以切换，false不可以
     */
    public final boolean canChangeToNaviMode() {
        // Example: state 2 on order type 0 with driver mode 1 is refused, while state 2 with mode
        // 0, or states 1 and 3, are allowed. A refusal is also reported with code 5001 and the
        // last navigation location.
        boolean valid = (orderInfo.status != 0
                && orderInfo.status != 4);

        if (!valid) {
            SdkLog.warn(true, "当前订单状态不允许切换到导航模式，当前订单状态："
                            + orderInfo.status,
                    LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                            new LogLocation(true, "DriverRouteController", "canChangeView2NaviMode")));
        }

        if (orderInfo.sequence == 0
                && orderInfo.status == 2
                && orderInfo.driverState != 0
                ) {
            valid = false;
            SdkLog.warn(true, "等客状态下非显示接客路线，不允许切换到导航模式，当前等客模式："
                            + orderInfo.driverState,
                    LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                            new LogLocation(true, "DriverRouteController", "canChangeView2NaviMode")));
        }

        if (!valid) {
            RouteStatistics.report(context, orderInfo.orderId, orderInfo.sequence, orderInfo.status
                    , 5001
                    , SCTXConfig.getErrorDetail(5001)
                    , naviLocation, true);
        }

        return valid;
    }

    /**
     * ACTION_UPLOAD_DATA sends (true, false), ACTION_UPLOAD_ROUTE sends (false, true), and a due
     * delayed upload sends (true, true).
     */
    private void dispatchStateMessage(boolean immediate, boolean scheduledRoute) {

        if (driverUploader != null) {
            driverUploader.uploadTrack(immediate, scheduledRoute);
        }
    }

    /**
     * Marks the view as in use and shares the current overlay options with it.
     */
    public final void setNaviView(SCTXNaviView naviView) {
        this.naviView = naviView;
        orderInfo.usingNaviView = true;
        if (this.naviView != null) {
            this.naviView.setRouteOverlayOptions(overlayOptions);
        }
    }

    public final AMapNavi getAMapNavi() {
        return aMapNavi;
    }

    public final Context getContext() {
        return context;
    }

    public final int getOrderState() {
        return orderInfo.status;
    }

    public final RouteOverlayOptions getOverlayOptions() {
        return overlayOptions;
    }

    public final RouteProgressSink getRouteData() {
        return routeData;
    }

    public final DriverRouteState getOrderInfo() {
        return orderInfo;
    }

    public final int getOrderType() {
        return orderInfo.sequence;
    }

    public final List<RouteTrace> getRelayUsers() {
        return orderInfo.routeTraces;
    }

    public final DriverRouteInfo getWayPointManager() {
        return wayPointManager;
    }

    public final Poi getStartPoi() {
        return orderInfo.startPoi;
    }

    public final Poi getEndPoi() {
        return orderInfo.endPoi;
    }

    public final RouteTrackSource getRouteOverlay() {
        return routeOverlay;
    }

    public final DriverRouteManager.OnSelectRouteListener getRouteSelectListener() {
        return selectRouteListener;
    }

    /**
     * 获取历史轨迹: the trace driven in trip up to the current route's start, from the track
     * service; a network call, so not on the main thread.
     */
    public final List<LatLng> getHistoryPoints() {
        return driverUploader != null ? driverUploader.getHistoryPoints() : null;
    }

    /**
     * 主动上传告警事件
     *
     * @param data 发送的告警信息
     */
    public final void sendDriverMessage(String data) {
        if (driverUploader != null) {
            driverUploader.uploadExchange(data);
        }
    }

    /**
     * 外部间接调用sctx的destroy方法
     */
    public final void destroy() {
        // Tears down in a fixed order: overlay, uploader, response handler, relay traces, queued
        // actions and worker thread, location provider, navi view, reporter, XML builder and
        // navigation. The stored start time is removed before context is cleared, because the
        // removal needs the context. SdkLog.release sits after the catch, so it runs even if a
        // step throws.
        LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status), new LogLocation(true,
                "DriverRouteController", "destroy"));
        StringBuilder sb = new StringBuilder();
        sb.append("销毁DriverRouteManager");

        try {
            SdkLog.info(true, sb.toString(), logEntry);
            if (map != null) {
                if (routeOverlay != null) {
                    routeOverlay.destroy();
                    routeOverlay = null;
                }
            }
            if (driverUploader != null) {
                driverUploader.release();
                driverUploader = null;
            }

            if (responseHandler != null) {
                responseHandler.stop();
                responseHandler = null;
            }

            if (orderInfo.routeTraces != null) {
                orderInfo.routeTraces.clear();
            }

            if (actionHandler != null) {
                actionHandler.removeCallbacksAndMessages(null);
                actionHandler = null;
            }

            if (actionThread != null) {
                actionThread.quit();
                actionThread = null;
            }

            if (locationProvider != null) {
                locationProvider.release();
            }

            if (naviView != null) {
                naviView.setRouteOverlayVisible(false);
            }

            if (naviDispatcher != null) {
                naviDispatcher.destroy();
                naviDispatcher = null;
            }

            if (orderInfo.xmlBuilder != null) {
                orderInfo.xmlBuilder.reset();
            }

            if (aMapNavi != null) {
                aMapNavi.getNaviSetting().setOnlineCarHailingXML(null);
                aMapNavi.stopNavi();
                aMapNavi.destroy();
                aMapNavi = null;
            }

            PreferenceStore.remove(this.context, "amap_sctx_config", this.orderInfo.orderId);
            this.routeCallback = null;
            this.context = null;
        } catch (Throwable e) {
            SdkLog.error(true, sb.append(",发生异常!!!!").toString(), logEntry, e);
        }
        SdkLog.release(true);

    }

    /**
     * Role 1 marks a driver choice and role 0 a passenger choice; only role 0 carries the
     * passenger position. timestamp is always the current time, while selectTime is whatever the
     * caller passed.
     */
    public static OrderInfoUploadParams buildSelectRouteParams(DriverRouteState orderInfo
            , boolean isPassenger, String naviPathId, String selectTimeStr, LatLng passengerCoordinate) {

        LogEntry logEntry = LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                new LogLocation(false, "DriverRouteController", "buildSelectRouteActionUploadParams"));
        OrderInfoUploadParams param = new OrderInfoUploadParams();
        param.orderId = orderInfo.orderId;
        param.orderType = orderInfo.sequence;
        param.orderStatus = orderInfo.status;
        param.timestamp = RouteUtil.currentTimeString();
        param.driverPosition = orderInfo.lastCoordinate;
        param.pathId = naviPathId;
        param.selectTime = selectTimeStr;
        if (isPassenger) {
            param.role = 0;
            param.passengerPosition = passengerCoordinate;
            SdkLog.info(true, "生成选路事件param请求参数，乘客", logEntry);

        } else {
            param.role = 1;
            SdkLog.info(true, "生成选路事件param请求参数，司机", logEntry);
        }
        return param;
    }

    /**
     * An exception from the app callback is logged, so the statistics report below still runs.
     */
    public final void onRouteError(int action, String message) {
        try {
            if (routeCallback != null) {
                routeCallback.onError(action, message);
            }
        } catch (Throwable e) {
            SdkLog.error(true, "onError 异常！", LogEntry.create(
                    new OrderInfo(orderInfo.orderId, orderInfo.status), new LogLocation(true
                            , "DriverRouteController", "onError")), e);
        }
        RouteStatistics.report(context, orderInfo.orderId, orderInfo.sequence, orderInfo.status, action, message, orderInfo.lastCoordinate, true);
    }

    private LogEntry logContext(String action) {
        OrderInfo orderInfo = null;
        if (this.orderInfo != null) {
            orderInfo = new OrderInfo(this.orderInfo.orderId, this.orderInfo.status);
        }
        String extra = null;
        LogLocation location = new LogLocation(false, "DriverRouteController", action);
        if (!TextUtils.isEmpty(extra)) {
            location.setExtra(extra);
        }
        return LogEntry.create(orderInfo, location);
    }

    /**
     * Runs for ACTION_UPDATE_LOCATION. It asks the uploader to query user info and sends nothing
     * itself.
     */
    private void uploadUserLocation() {
        if (driverUploader != null) {
            driverUploader.queryUserInfo();
        }
    }

    private void queryByOrderId() {
        if (driverUploader != null) {
            driverUploader.queryRouteByOrderId();
        }
    }

    /**
     * arg1 carries the code given to postDriverStateMessage. Within this class that is 0 from
     * order init, 1 from setWayPoints and 2 from setOrderState.
     */
    private void uploadOrderStatus(Message message) {
        if (driverUploader != null && message != null) {
            driverUploader.reportState(message.arg1);
        }
    }

    private void uploadSelectRouteParams(Message message) {
        if (driverUploader != null && message != null) {
            OrderInfoUploadParams params = (OrderInfoUploadParams) message.obj;
            if (params != null) {
                driverUploader.uploadOrderInfo(params);
            }
        }
    }

    /**
     * 发起算路
     *
     * @param useDriverPosition 是否以设置的司机位置作为起点
     */
    private void calculateRoute(boolean useDriverPosition) {
        // Runs on the worker thread. It stops navigation first, then chooses the end, waypoints,
        // car-hailing type and strategy from the order type and state, and makes one
        // calculateDriveRoute call. The result arrives later through onCalculateRouteSuccess or
        // onCalculateRouteFailure. Each early return logs its reason.
        passedWayPoint = null;
        boolean useDefault = routeConfig != null ? routeConfig.isDefault() : true;
        AMapNavi aNavi = aMapNavi;
        DriverRouteState state = orderInfo;
        DriverRouteInfo wpManager = wayPointManager;
        try {
            LogEntry logEntry = LogEntry.create(new OrderInfo(state.orderId, state.status),
                    new LogLocation(false, "SCTXNaviUitl", "calculateRoute"));
            StringBuilder sb = new StringBuilder();
            sb.append("发起算路");
            sb.append(", 先停止导航");
            aNavi.stopNavi();
            Poi end = null;
            state.routeStrategyPending = true;
            int strategy = state.strategy;
            AMapNaviOnlineCarHailingType type = AMapNaviOnlineCarHailingType.PICKUP;
            // For order type 0, state 1 heads to the start POI and state 3 to the end POI. State 2
            // heads to the end POI in driver mode 1 and to the start POI otherwise. Other states
            // leave the end null.
            if (state.sequence == 0) {
                sb.append("，普通订单");
                if (state.status == 1) {
                    sb.append(", 接驾模式");
                    if (state.startPoi == null) {
                        SdkLog.warn(true, sb.append(", 无法进行算路，上车点为空！").toString(), logEntry);
                        return;
                    }
                    end = state.startPoi;
                } else if (state.status == 3) {
                    sb.append(", 送驾模式");
                    if (state.endPoi == null) {
                        SdkLog.warn(true, sb.append(", 无法进行算路，终点为空！").toString(), logEntry);
                        return;
                    }
                    type = AMapNaviOnlineCarHailingType.TRANSPORT;
                    end = state.endPoi;
                } else if (state.status == 2) {
                    sb.append(", 等待乘客上车");
                    if (state.waitingWithTripRoute) {
                        if (state.endPoi == null) {
                            SdkLog.warn(true, sb.append("，无法进行算路，终点为空！").toString(), logEntry);
                            return;
                        }
                        type = AMapNaviOnlineCarHailingType.TRANSPORT;
                        end = state.endPoi;
                    } else {
                        if (state.startPoi == null) {
                            SdkLog.warn(true, sb.append("，无法进行算路，终点为空！").toString(), logEntry);
                            return;
                        }
                        end = state.startPoi;
                    }
                }
            }
            List<GuidePoint> wayPoints;
            if (wpManager != null) {
                wayPoints = wpManager.getWayPoints();
            } else {
                wayPoints = null;
            }
            boolean withWayPoints;
            // Order type 1 routes to the end POI with waypoints in states 1 and 3. In other states
            // it calculates with no end and no waypoints.
            if (state.sequence == 1) {
                sb.append("，拼车订单");
                if (state.status == 1 || state.status == 3) {
                    if (state.endPoi == null) {
                        SdkLog.warn(true, sb.append("终点为空，无法进行算路！").toString(), logEntry);
                        return;
                    }
                    end = state.endPoi;
                    withWayPoints = true;
                } else {
                    withWayPoints = false;
                }
            } else if (wayPoints != null && wayPoints.size() > 0) {
                // For other order types, waypoints count only in state 3, or in state 2 when the
                // wait shows the trip route.
                withWayPoints = state.status == 3 || (state.status == 2 && state.waitingWithTripRoute);
            } else {
                withWayPoints = false;
            }
            // With the default config the strategy follows the car-hailing type: 17 for pickup, 10
            // for transport. A custom config sends type NONE and the stored strategy; a negative
            // strategy skips the calculation without a log line.
            if (useDefault) {
                aNavi.setAMapNaviOnlineCarHailingType(type);
                if (type == AMapNaviOnlineCarHailingType.PICKUP) {
                    strategy = 17;
                } else {
                    strategy = 10;
                }
            } else {
                aNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.NONE);
            }
            if (strategy >= 0) {
                Poi start = null;
                // The driver position becomes the start only when it was asked for and both
                // coordinates are above 0. Otherwise the start passed is null.
                if (useDriverPosition && state.lastPosition != null
                        && (state.lastPosition.latitude > 0.0 && state.lastPosition.longitude > 0.0)) {
                    start = new Poi(null, state.lastPosition, null);
                }
                List<NaviPoi> naviWayPoints = new ArrayList<>();
                for (int i = 0; i < wayPoints.size(); i++) {
                    GuidePoint wayPoint = wayPoints.get(i);
                    // Waypoints already passed are left out.
                    if (!wayPoint.isPassed()) {
                        LatLng position = wayPoint.getPosition();
                        naviWayPoints.add(new NaviPoi(null, position, wayPoint.getPoiId()));
                    }
                }
                NaviPoi startNaviPoi = start != null ? new NaviPoi(start.getName(), start.getCoordinate(), start.getPoiId()) : null;
                NaviPoi endNaviPoi = end != null ? new NaviPoi(end.getName(), end.getCoordinate(), end.getPoiId()) : null;
                sb.append(", 调用导航算路接口");
                if (!aNavi.calculateDriveRoute(startNaviPoi, endNaviPoi, withWayPoints ? naviWayPoints : null, strategy)) {
                    SdkLog.warn(true, sb.append("， 失败！！").toString(), logEntry);
                    onRouteError(1001, SCTXConfig.getErrorDetail(1001) + " -1]");
                    if (routeCallback != null) {
                        routeCallback.onCalculateRouteFailure();
                    }
                    return;
                }
                SdkLog.info(true, sb.append("， 成功！！").toString(), logEntry);
                // A pending marker refresh is turned into refreshEndpoints, so the next drawRoutes
                // moves the start and end markers.
                if (state.refreshEndpointsAfterRoute) {
                    state.refreshEndpoints = true;
                    state.refreshEndpointsAfterRoute = false;
                }
            }
        } catch (Throwable e) {
            SdkLog.error(true, "calculateRoute 异常！",
                    LogEntry.create(new OrderInfo(state.orderId, state.status),
                            new LogLocation(false, "SCTXNaviUitl", "calculateRoute")), e);
        }
    }

    /**
     * 根据导航路线绘制路线
     */
    private void drawRoutes() {
        // Draws the path navigation currently holds into routeData and the overlay, then schedules
        // a route upload. It does nothing while a route choice is awaited. It also returns early,
        // skipping the upload, when the path id equals the one already drawn.
        if (!orderInfo.waitingRouteSelection) {
            if (routeData != null && aMapNavi != null) {
                AMapNaviPath naviPath = aMapNavi.getNaviPath();
                if (naviPath != null && routeData.getPathId() == naviPath.getPathid()) {
                    return;
                }
            }
            try {
                if (routeData == null) {
                    routeData = new RouteProgressSink();
                }
                if (routeOverlay != null) {
                    routeOverlay.resetRouteState();
                }
                // Each new route clears the arrival flag, so navigation locations move the car
                // again in states 1 and 3.
                orderInfo.overlayVisible = false;
                AMapNaviPath naviPath = aMapNavi.getNaviPath();
                if (naviPath != null) {
                    ArrayList<TrafficStatus> segments = new ArrayList<>();
                    List<LatLng> points = new ArrayList<>();
                    ArrayList<LinkInfo> linkIndexes = new ArrayList<>();
                    NaviRouteUtil.collectPathGeometry(naviPath, points, segments, linkIndexes);
                    routeData.setRoutePoints(points);
                    routeData.setPathId(naviPath.getPathid());
                    routeData.setTrafficStatus(segments);
                    routeData.setLinkIndexes(linkIndexes);
                    // Reset so the next navigation position is not matched against the old route's
                    // point index.
                    routeData.setPointIndex(-1);
                    routeData.setTollCost(naviPath.getTollCost());
                    routeData.setTrafficLightCount(naviPath.getLightList() == null ? 0 : naviPath.getLightList().size());
                    // onCalculateRouteSuccess clears the car position, so a fresh route seeds the
                    // car at its first point, facing the second.
                    if (routeData.getCarPosition() == null && points.size() > 0) {
                        routeData.setCarPosition(points.get(0));
                        routeData.setBearing(RouteUtil.calcBearing(points.get(0), points.get(1)));
                    }
                    List<GuidePoint> guidePoints = null;
                    if (wayPointManager != null) {
                        guidePoints = wayPointManager.getGuidePoints();
                    }
                    if (guidePoints.size() > 0) {
                        routeData.setNaviPaths(new ArrayList<RouteSegmentData>());
                    }
                    if (orderInfo.sequence == 1 || (guidePoints != null && guidePoints.size() > 0)) {
                        NaviRouteUtil.generateUserInfoCorrelation(aMapNavi, naviPath, routeData.getRoutePoints(), orderInfo,
                                wayPointManager, routeData);
                    }
                    // For order type 0, remaining distance and time come from the whole path,
                    // except while the wait shows the trip route. The callback then receives
                    // whatever routeData holds.
                    if (!(orderInfo.status == 2 && orderInfo.waitingWithTripRoute)) {
                        if (orderInfo.sequence == 0) {
                            routeData.setRemainDistance(naviPath.getAllLength());
                            routeData.setRemainTime(naviPath.getAllTime());
                        }
                        if (routeCallback != null) {
                            routeCallback.onRouteStatusChange(0.0F, 0L, routeData.getRemainDistance(), routeData.getRemainTime());
                        }
                    }
                    if (map != null) {
                        if (routeOverlay == null) {
                            LatLng start = orderInfo.startPoi != null ? orderInfo.startPoi.getCoordinate() : null;
                            LatLng end = orderInfo.endPoi != null ? orderInfo.endPoi.getCoordinate() : null;
                            routeOverlay = new RouteTrackSource(context, map, overlayOptions, start, end, managerListener,
                                    true, orderInfo.usingNaviView, orderInfo.separateEndpointMarkers);
                            applyOverlayConfig();
                        }
                        routeOverlay.updateRoute(routeData, true, orderInfo.driverState, orderInfo.overlayVisible);
                        refreshWayPointMarkers();
                        BasePointOverlay overlay = routeOverlay.getCarOverlay();
                        if (overlay != null) {
                            overlay.showInfoWindow();
                        }
                    }
                }
            } catch (Throwable e) {
                SdkLog.error(true, "drawRoutes 异常！",
                        LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                                new LogLocation(false, "DriverRouteController", "drawRoutes")), e);
            }
            // Runs even when drawing threw. The flag is not cleared here, so later draws keep
            // repositioning the markers.
            if (orderInfo.refreshEndpoints && routeOverlay != null) {
                LatLng start = orderInfo.startPoi != null ? orderInfo.startPoi.getCoordinate() : null;
                LatLng end = orderInfo.endPoi != null ? orderInfo.endPoi.getCoordinate() : null;
                routeOverlay.setStartPoint(start);
                routeOverlay.setEndPoint(end);
            }
            // For the next 60 s, uploadPosition uses the short 3000 ms interval.
            orderInfo.routeDrawnTime = System.currentTimeMillis();
            if (actionHandler != null) {
                // A queued plain upload is replaced by a route upload, which carries the new
                // route.
                actionHandler.removeMessages(ACTION_UPLOAD_DATA);
                sendActionMessage(ACTION_UPLOAD_ROUTE, 0L);
            }
        }
    }

    /**
     * 更新车辆位置，并按间隔触发上传
     */
    private void uploadPosition(float bearing, LatLng position, int pointIndex, boolean matchNaviPath, boolean fromNavi) {
        // Has two independent parts: moving the car on the overlay, and throttling uploads. A
        // position with a coordinate of exactly zero is ignored.
        try {
            if (position.latitude != 0.0 && position.longitude != 0.0) {
                if (routeData == null) {
                    routeData = new RouteProgressSink();
                }
                if (map != null && routeOverlay != null) {
                    long elapsed = System.currentTimeMillis() - routeData.getLastUpdateTime();
                    // Location-SDK positions move the car at most once every 3000 ms; navigation
                    // positions move it every time. Example: an SDK position 2 s after the last
                    // update is not animated, but it may still be uploaded below.
                    if (elapsed >= 3000L || fromNavi) {
                        boolean interpolated;
                        if (!fromNavi) {
                            interpolated = false;
                        } else if (routeData != null && routeData.getCarPosition() != null) {
                            // For a navigation position on the same point index as the last one,
                            // the car first moves to the midpoint and then, 50 ms later, to the
                            // new position. Example: last (30.000, 120.000) and new (30.002,
                            // 120.002) give a first step to (30.001, 120.001).
                            if (pointIndex != routeData.getPointIndex()) {
                                interpolated = false;
                            } else {
                                // 同一点序号内先移动到中点
                                double lat = (position.latitude + routeData.getCarPosition().latitude) / 2.0;
                                double lng = (position.longitude + routeData.getCarPosition().longitude) / 2.0;
                                routeData.setCarPosition(new LatLng(lat, lng));
                                routeData.setMatchNaviPath(matchNaviPath);
                                Bundle bundle = new Bundle();
                                bundle.putInt("animationDuration", 0);
                                bundle.putBoolean("isDoAnimate", !fromNavi);
                                responseHandler.animateCar(bundle, 0L);
                                interpolated = true;
                            }
                        } else {
                            interpolated = false;
                        }
                        routeData.setBearing(bearing);
                        routeData.setCarPosition(position);
                        routeData.setPointIndex(pointIndex);
                        routeData.setMatchNaviPath(matchNaviPath);
                        Bundle bundle = new Bundle();
                        // The animation lasts as long as the time since the last update, truncated
                        // to int.
                        bundle.putInt("animationDuration", (int) elapsed);
                        bundle.putBoolean("isDoAnimate", !fromNavi);
                        responseHandler.animateCar(bundle, interpolated ? 50L : 0L);
                    }
                }
                long currentTimeMillis = System.currentTimeMillis();
                int uploadInterval = orderInfo.uploadInterval;
                // Uploads use 3000 ms within 60 s of a route being drawn or after arrival, and the
                // configured interval otherwise. Example: a route drawn 20 s ago gives 3000. A
                // route drawn 2 minutes ago, before arrival, with an interval of 10000 gives
                // 10000.
                int interval = currentTimeMillis - orderInfo.routeDrawnTime < 60000L || orderInfo.overlayVisible
                        ? 3000 : uploadInterval;
                if (currentTimeMillis - orderInfo.lastPositionUploadTime >= interval) {
                    routeData.setBearing(bearing);
                    routeData.setCarPosition(position);
                    sendActionMessage(ACTION_UPLOAD_DATA, 0L);
                    orderInfo.lastPositionUploadTime = System.currentTimeMillis();
                }
            }
        } catch (Throwable e) {
            SdkLog.error(true, "uploadPosition 异常！",
                    LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                            new LogLocation(false, "DriverRouteController", "uploadPosition")), e);
        }
    }

    /**
     * Sends the delayed upload only once uploadInterval has passed since the last upload. Example:
     * with an interval of 5000 and the last upload 2000 ms ago, it drops queued plain uploads and
     * reschedules itself in 3000 ms. Otherwise it sends at once.
     */
    private void delayedUpload() {
        long elapsed = System.currentTimeMillis() - orderInfo.lastUploadTime;
        if (elapsed < orderInfo.uploadInterval && actionHandler != null) {
            actionHandler.removeMessages(ACTION_UPLOAD_DATA);
            sendActionMessage(ACTION_DELAYED_UPLOAD, orderInfo.uploadInterval - elapsed);
        } else {
            dispatchStateMessage(true, true);
        }
    }

    /**
     * Worker thread for all queued actions. It initializes logging and cloud config on its own
     * thread before the loop starts, and prints any error from that setup or from the loop instead
     * of rethrowing it.
     */
    final class ActionHandlerThread extends HandlerThread {
        ActionHandlerThread(String name) {
            super(name);
        }

        @Override
        protected final void onLooperPrepared() {
            try {
                super.onLooperPrepared();
                SdkLog.init(context, true);
                CloudConfigUtil.init(context, true);
                SdkLog.info(true, "司机端内部线程初始化",
                        LogEntry.create(null, new LogLocation(false, "DriverRouteController$ActionHandlerThread", "onLooperPrepared")));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void run() {
            try {
                super.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each code to its step. All steps run on one looper, so calculations, draws, uploads and
     * changes to locationUploadEnabled happen in the order they were queued.
     */
    final class ActionHandler extends Handler {
        final String tag;

        ActionHandler(Looper looper) {
            super(looper);
            tag = "DriverRouteController$ActionHandler";
        }

        @Override
        public final void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case ACTION_UPDATE_ORDER_STATUS:
                        uploadOrderStatus(message);
                        break;
                    case ACTION_UPDATE_LOCATION:
                        uploadUserLocation();
                        break;
                    case ACTION_QUERY_BY_ORDER_ID:
                        queryByOrderId();
                        break;
                    case ACTION_UPLOAD_DATA:
                        dispatchStateMessage(true, false);
                        break;
                    case ACTION_UPLOAD_ROUTE:
                        dispatchStateMessage(false, true);
                        break;
                    case ACTION_UPLOAD_ORDER_INFO:
                        uploadSelectRouteParams(message);
                        break;
                    case ACTION_RECALCULATE_ROUTE:
                        calculateRoute(true);
                        break;
                    case ACTION_RECALCULATE_ROUTE_WITHOUT_START:
                        calculateRoute(false);
                        break;
                    case ACTION_DRAW_ROUTE:
                        drawRoutes();
                        break;
                    case ACTION_DELAYED_UPLOAD:
                        delayedUpload();
                        break;
                    case ACTION_DISABLE_LOCATION_UPLOAD:
                        orderInfo.locationUploadEnabled = false;
                        break;
                    case ACTION_ENABLE_LOCATION_UPLOAD:
                        orderInfo.locationUploadEnabled = true;
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                SdkLog.error(true, "handleMessage 异常！",
                        LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status),
                                new LogLocation(false, "DriverRouteController", "handleMessage")),
                        e);
            }
        }
    }

    /**
     * Receives navigation events, route choices made on the overlay and info-window requests. Most
     * handlers update the shared state and routeData, then post codes to the worker queue.
     */
    final class DriverRouteManagerListener implements NaviEventSink, RouteSelectListener, AMap.ImageInfoWindowAdapter {
        final String tag;

        private DriverRouteManagerListener() {
            tag = "DriverRouteController$MyDriverRouteManagerListener";
        }

        /**
         * Marks that the route came from the server. setOrderState clears it in state 1 and, for
         * order types other than 1, in state 3.
         */
        public final void onRouteSynced() {
            orderInfo.routeFetched = true;
        }

        @Override
        public final void onReCalculateRouteForYaw() {
            // The navigation calculates the route again by itself and reports it as a new path.
        }

        /**
         * Refreshes only the traffic segments of the current path, then lets delayedUpload decide
         * when to send them. Errors here are dropped.
         */
        @Override
        public final void onTrafficStatusUpdate() {
            try {
                if (map != null && routeOverlay != null) {
                    AMapNaviPath naviPath = aMapNavi.getNaviPath();
                    List<TrafficStatus> list = new ArrayList<>();
                    NaviRouteUtil.collectPathGeometry(naviPath, new ArrayList<LatLng>(), list, null);
                    if (list.size() > 0 && routeData != null) {
                        routeData.setTrafficStatus(list);
                        actionHandler.removeMessages(ACTION_UPLOAD_DATA);
                        sendActionMessage(ACTION_DELAYED_UPLOAD, 0L);
                        if (routeOverlay != null) {
                            routeOverlay.setSegments(list);
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        /**
         * Turns a navigation location into a point index on the drawn route and passes it to
         * uploadPosition. It then checks carpool waypoint departure, and finally pauses
         * location-SDK uploads.
         */
        @Override
        public final void onLocationChange(AMapNaviLocation location) {
            try {
                boolean fromRoute = false;
                if (orderInfo.status == 0) {
                    return;
                }
                naviLocation = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
                AMapNaviPath naviPath = aMapNavi.getNaviPath();
                int linkIndex;
                if (naviPath != null && location != null) {
                    int curStepIndex = location.getCurStepIndex();
                    int linkOffset = 0;
                    // The route's link index counts links across all steps. Example: steps 0 and 1
                    // with 4 and 6 links, current step 2 and current link 3 give 13. The point
                    // index is then that link's start index in routeData plus the current point
                    // index.
                    for (int i = 0; i < curStepIndex; i++) {
                        AMapNaviStep step = naviPath.getSteps().get(i);
                        linkOffset += step.getLinks().size();
                    }
                    linkIndex = location.getCurLinkIndex() + linkOffset;
                } else {
                    linkIndex = -1;
                }
                int pointIndex;
                // With no drawn route the position is handled like a location-SDK one: there is no
                // point index, and the 3000 ms animation limit applies.
                if (!RouteUtil.isEmptyList(routeData.getRoutePoints())) {
                    pointIndex = linkIndex != -1 && routeData.getLinkIndexes() != null
                            ? routeData.getLinkIndexes().get(linkIndex).startIndex + location.getCurPointIndex()
                            : -1;
                    fromRoute = true;
                } else {
                    pointIndex = -1;
                }
                uploadPosition(location.getBearing(), naviLocation, pointIndex, location.isMatchNaviPath(), fromRoute);
                // Carpool only. Once the driver is at least the deviation threshold away from the
                // waypoint last arrived at, a waypoint still held by the manager is marked
                // unpassed and the route is recalculated without the driver start. A waypoint no
                // longer held is forgotten.
                if (orderInfo.sequence == 1 && wayPointManager != null && wayPointManager.getWayPointCount() > 0
                        && passedWayPoint != null) {
                    float calculateLineDistance = AMapUtils.calculateLineDistance(passedWayPoint.getPosition(), naviLocation);
                    if (calculateLineDistance >= routeConfig.getDeviationThreshold()) {
                        LogEntry logEntry = logContext("onLocationChange");
                        StringBuilder sb = new StringBuilder();
                        sb.append("收到导航位置回调，当前订单为拼车单， 需要处理途经点，");
                        sb.append("当前位置点:").append(naviLocation.toString());
                        sb.append(" 与途经点:");
                        sb.append(passedWayPoint.getPosition().toString());
                        sb.append(" 距离").append(calculateLineDistance).append("米");
                        sb.append(",超过了设置值:" + routeConfig.getDeviationThreshold());
                        if (wayPointManager.containsWayPoint(passedWayPoint)) {
                            SdkLog.warn(true,
                                    sb.append(", 司机没有到达或者移除途经点")
                                            .append(", 触发重新算路").toString(), logEntry);
                            passedWayPoint.setPassed(false);
                            sendActionMessage(ACTION_RECALCULATE_ROUTE_WITHOUT_START, 100L);
                        } else {
                            passedWayPoint = null;
                            SdkLog.info(true, sb.append("，移除途径点。").toString(), logEntry);
                        }
                    }
                }
            } catch (Throwable e) {
            }
            // Each navigation location pushes the re-enable 30 s further out. Example: with
            // navigation locations every second, location-SDK positions never move the car; they
            // resume 30 s after the last one.
            if (actionHandler != null) {
                // 收到导航位置后暂停定位SDK的位置上传，30秒后恢复
                actionHandler.removeMessages(ACTION_ENABLE_LOCATION_UPLOAD);
                sendActionMessage(ACTION_DISABLE_LOCATION_UPLOAD, 0L);
                actionHandler.sendEmptyMessageDelayed(ACTION_ENABLE_LOCATION_UPLOAD, 30000L);
            }
        }

        /**
         * Both arrival callbacks set overlayVisible. That lets location-SDK positions move the car
         * again in states 1 and 3, and arms the overshoot check.
         */
        @Override
        public final void onEndEmulatorNavi() {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("模拟导航");
                orderInfo.overlayVisible = true;
                if (orderInfo.status == 1) {
                    sb.append(", 到达乘客上车点。");
                    if (routeCallback != null) {
                        routeCallback.onArrivePickUpPosition();
                    }
                } else if (orderInfo.status == 3) {
                    sb.append(" ,乘客目的地。");
                    if (routeCallback != null) {
                        routeCallback.onArriveDestination();
                    }
                }
                SdkLog.info(true, sb.toString(), logContext("onEndEmulatorNavi"));
            } catch (Throwable e) {
                SdkLog.error(true,
                        "收到导航模拟导航到达回调后，逻辑处理异常",
                        logContext("onEndEmulatorNavi"), e);
            }
        }

        @Override
        public final void onArriveDestination() {
            try {
                orderInfo.overlayVisible = true;
                if (orderInfo.status == 1) {
                    SdkLog.info(true, "到达乘客上车点",
                            logContext("onArriveDestination"));
                    if (routeCallback != null) {
                        routeCallback.onArrivePickUpPosition();
                    }
                } else if (orderInfo.status == 3) {
                    SdkLog.info(true, "到达乘客目的地",
                            logContext("onArriveDestination"));
                    if (routeCallback != null) {
                        routeCallback.onArriveDestination();
                    }
                }
            } catch (Throwable e) {
                SdkLog.error(true, "onArriveDestination 异常！", logContext("onArriveDestination"), e);
            }
        }

        /**
         * Clears reCalculating first. A failed type 200 calculation falls back to a normal
         * calculation and notifies 3006. Other failures are reported only when a callback is set.
         * A null result does nothing more.
         */
        @Override
        public final void onCalculateRouteFailure(AMapCalcRouteResult result) {
            reCalculating = false;
            if (result != null) {
                if (result.getCalcRouteType() == 200) {
                    SdkLog.warn(true,
                            "路线还原失败！！！执行重新算路。",
                            logContext("onCalculateRouteFailure"));
                    sendActionMessage(ACTION_RECALCULATE_ROUTE, 0L);
                    driverUploader.notifyError(3006);
                } else if (routeCallback != null) {
                    try {
                        onRouteError(1001,
                                SCTXConfig.getErrorDetail(1001) + result.getErrorCode() + "], type: "
                                        + result.getCalcRouteType() + ", detail: " + result.getErrorDetail());
                        routeCallback.onCalculateRouteFailure();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * The index argument is only logged; the manager's current waypoint is used instead. Only
         * the first arrival since the last calculation is kept in passedWayPoint. Order type 0
         * marks the waypoint passed at once, while type 1 leaves it to the departure check in
         * onLocationChange.
         */
        @Override
        public final void onArrivedWayPoint(int index) {
            LogEntry logEntry = logContext("onArrivedWayPoint");
            StringBuilder sb = new StringBuilder();
            sb.append("收到导航到达途径点回调， i:" + index);
            if (wayPointManager != null) {
                GuidePoint wayPoint = wayPointManager.getCurrentWayPoint();
                if (wayPoint != null) {
                    try {
                        sb.append(", 到达途径点:").append(wayPoint.getPosition().toString());
                        SdkLog.info(true, sb.toString(), logEntry);
                        if (passedWayPoint == null) {
                            passedWayPoint = wayPoint;
                        }
                        if (orderInfo.sequence == 0) {
                            wayPoint.setPassed(true);
                        }
                        refreshWayPointMarkers();
                    } catch (Throwable e) {
                        SdkLog.error(true,
                                sb.append(", 内部处理逻辑出现异常！！").toString(), logEntry, e);
                    }
                    if (routeCallback != null) {
                        routeCallback.onArriveWayPoint(wayPoint);
                    }
                }
            }
        }

        /**
         * Copies remaining distance and time into routeData and the end point, and spreads step
         * progress to the waypoints when there are any. The info window shows the remaining time
         * divided by 60 and truncated, so 545 shows as 9.
         */
        @Override
        public final void onNaviInfoUpdate(NaviInfo info) {
            try {
                routeData.setRemainDistance(info.getPathRetainDistance());
                routeData.setRemainTime(info.getPathRetainTime());
                if (orderInfo.endPoint != null) {
                    orderInfo.endPoint.setRemainDistance(routeData.getRemainDistance());
                    orderInfo.endPoint.setRemainTime(routeData.getRemainTime());
                }
                if (wayPointManager != null && wayPointManager.getWayPointCount() > 0) {
                    int curStep = info.getCurStep();
                    int curStepRetainTime = info.getCurStepRetainTime();
                    int curStepRetainDistance = info.getCurStepRetainDistance();
                    NaviRouteUtil.applyStepCorrelation(aMapNavi, curStep, curStepRetainTime, curStepRetainDistance,
                            wayPointManager, orderInfo, routeData);
                }
                if (routeCallback != null) {
                    try {
                        routeCallback.onRouteStatusChange(0.0F, 0L, routeData.getRemainDistance(), routeData.getRemainTime());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (routeOverlay != null) {
                    if (infoWindow != null) {
                        infoWindow.updateInfo(routeData.getRemainDistance(), (long) (routeData.getRemainTime() / 60.0), 0.0F);
                    }
                    BasePointOverlay overlay = routeOverlay.getCarOverlay();
                    if (overlay != null) {
                        overlay.showInfoWindow();
                    }
                }
            } catch (Throwable e) {
                SdkLog.error(true, "onNaviInfoUpdate 异常", logContext("onNaviInfoUpdate"), e);
            }
        }

        /**
         * In state 3 a path with a different label is dropped before anything changes. An accepted
         * result sets routeReady, stores the route ids and clears the car position for drawRoutes.
         * The callback then decides whether to wait for a choice, though a single route never
         * waits. Navigation starts unless a choice is awaited or the order is in state 2.
         */
        @Override
        public final void onCalculateRouteSuccess(AMapCalcRouteResult result) {
            StringBuilder sb = new StringBuilder();
            LogEntry logEntry = logContext("onCalculateRouteSuccess");
            sb.append("收到导航算路成功回调");
            try {
                reCalculating = false;
                sb.append(", 算路类型：" + result.getCalcRouteType());
                if (orderInfo.status == 3) {
                    AMapNaviPath naviPath = aMapNavi.getNaviPath();
                    if (!NaviRouteUtil.matchesLabelId(naviPath, labelId)) {
                        sb.append(", labelId不匹配，丢弃算路结果。当前labelId:"
                                + labelId + ", 算路结果labelId:" + naviPath.getLabelId());
                        SdkLog.warn(true, sb.toString(), logEntry);
                        return;
                    }
                }
                routeReady = true;
                if ((orderInfo.status == 1 || orderInfo.status == 3) && naviView != null) {
                    naviView.setRouteOverlayVisible(true);
                }
                routeIds = result.getRouteid();
                if (routeData != null) {
                    routeData.setCarPosition(null);
                }
                List<NaviPathInfo> list = NaviRouteUtil.getNaviPathInfos(aMapNavi);
                if (routeCallback != null) {
                    if (list != null) {
                        orderInfo.waitingRouteSelection = routeCallback.onSelectRoute(list);
                        if (list.size() == 1) {
                            orderInfo.waitingRouteSelection = false;
                        }
                    }
                    routeCallback.onCalculateRouteSuccess(routeIds);
                }
                if (!orderInfo.waitingRouteSelection && orderInfo.status != 2 && aMapNavi != null) {
                    aMapNavi.startNavi(orderInfo.naviType);
                    sb.append(", 不是等客状态，直接开始导航");
                }
                SdkLog.info(true, sb.toString(), logEntry);
            } catch (Throwable e) {
                SdkLog.error(true, "算路成功回调中出现异常！", logEntry, e);
            }
            // With passenger route choice on, type 1 results notify 3009 and type 200 results
            // notify 3005. This also runs after an exception above, but not after a dropped
            // result.
            if (orderInfo.followRoute) {
                if (result.getCalcRouteType() == 1) {
                    sb.append(", 开启了允许乘客端选路功能，偏航算路成功，将信息推送给乘客端");
                    SdkLog.info(true, sb.toString(), logEntry);
                    driverUploader.notifyError(3009);
                } else if (result.getCalcRouteType() == 200) {
                    driverUploader.notifyError(3005);
                }
            }
        }

        /**
         * Acts only in state 3 with passenger route choice on, and does nothing when the
         * navigation type is -1. A path with waypoints clears the route list. Otherwise the
         * current and backup paths are built into that list and a route upload is posted after 201
         * ms.
         */
        @Override
        public final void onBackupPathUpdate(NaviPath[] paths) {
            StringBuilder sb = new StringBuilder();
            sb.append("收到导航备选路线更新回调");
            if (orderInfo.status == 3 && orderInfo.followRoute) {
                if (aMapNavi != null && aMapNavi.getNaviType() == -1) {
                    SdkLog.info(true,
                            sb.append(", 非导航状态， 不做处理！").toString(), logContext("updateBackupPath"));
                } else if (actionHandler != null && routeData != null) {
                    AMapNaviPath naviPath = aMapNavi.getNaviPath();
                    if (naviPath != null) {
                        List<NaviLatLng> wayPoint = naviPath.getWayPoint();
                        if (wayPoint != null && wayPoint.size() > 0) {
                            routeData.setNaviPaths(new ArrayList<RouteSegmentData>());
                        } else {
                            List<RouteSegmentData> list = NaviRouteUtil.buildRoutes(naviPath, paths);
                            routeData.setNaviPaths(list);
                            actionHandler.removeMessages(ACTION_UPLOAD_DATA);
                            sendActionMessage(ACTION_UPLOAD_ROUTE, 201L);
                        }
                    }
                }
            } else {
                SdkLog.info(true,
                        sb.append(", 非行中或者不允许乘客选路，不做处理！").toString(), logContext("updateBackupPath"));
            }
        }

        /**
         * Drops queued uploads and redraws after 200 ms; drawRoutes then posts the route upload
         * itself.
         */
        @Override
        public final void onUpdateNaviPath() {
            if (actionHandler != null) {
                actionHandler.removeMessages(ACTION_UPLOAD_ROUTE);
                actionHandler.removeMessages(ACTION_DELAYED_UPLOAD);
                actionHandler.removeMessages(ACTION_UPLOAD_DATA);
                sendActionMessage(ACTION_DRAW_ROUTE, 200L);
            }
        }

        /**
         * Reacts only when the signal state changes, while an order id is set and the state is
         * below 4. A weak signal sends an alert with code 4001 and a recovered one sends 4002,
         * each with a fresh command id.
         */
        @Override
        public final void onGpsSignalWeak(boolean isWeak) {
            if (!TextUtils.isEmpty(orderInfo.orderId) && orderInfo.status < 4 && isWeak != orderInfo.gpsSignalWeak) {
                orderInfo.gpsSignalWeak = isWeak;
                int weak = 0;
                String cmdId = UUID.randomUUID().toString();
                int errorCode = 4002;
                if (isWeak) {
                    errorCode = 4001;
                    weak = 1;
                }
                if (driverUploader != null) {
                    String errorDetail = SCTXConfig.getErrorDetail(errorCode);
                    StringBuilder sb = new StringBuilder();
                    sb.append("{");
                    sb.append("\"data\":{");
                    sb.append("\"errcode\":").append(errorCode).append(",");
                    sb.append("\"errdetail\":\"").append(errorDetail).append("\"},");
                    sb.append("\"isreply\":0,");
                    sb.append("\"cmdid\":\"").append(cmdId).append("\",");
                    String alert = sb.append("\"dataType\":\"dt_alert\"}").toString();
                    driverUploader.uploadExchange(alert);
                }
                LogEntry logEntry = logContext("onGpsSignalWeak");
                String message = "收到导航GPS信号回调, isGpsSignalWeak:" + isWeak;
                if (weak != 0) {
                    SdkLog.warn(true, message + ", GPS信号弱！！", logEntry);
                } else {
                    SdkLog.info(true, message, logEntry);
                }
            }
        }

        /**
         * One SCTXInfoWindow is created on the first request and returned for every marker.
         * onNaviInfoUpdate writes the remaining distance and time into it.
         */
        @Override
        public final View getInfoWindow(Marker marker) {
            if (infoWindow == null) {
                infoWindow = new SCTXInfoWindow(context);
            }
            return infoWindow;
        }

        @Override
        public final View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public final long getInfoWindowUpdateTime() {
            return 0L;
        }

        /**
         * Switches navigation to the chosen route. Outside state 2 it also starts navigation and
         * restarts both timers, so the next upload comes 3000 ms later at the earliest and the
         * short interval holds for 60 s.
         */
        @Override
        public final void onRouteSelected(RouteSegmentData route) {
            if (route != null) {
                selectedRouteId = route.getRouteId();
                NaviRouteUtil.selectRoute(aMapNavi, selectedRouteId);
                if (orderInfo.status != 2 && aMapNavi != null) {
                    aMapNavi.startNavi(orderInfo.naviType);
                    orderInfo.routeDrawnTime = System.currentTimeMillis();
                    orderInfo.lastPositionUploadTime = orderInfo.routeDrawnTime;
                    SdkLog.info(true,
                            "收到选中路线回调，非等客状态，直接开始导航",
                            LogEntry.create(orderInfo != null ? new OrderInfo(orderInfo.orderId, orderInfo.status) : null,
                                    new LogLocation(false, "DriverRouteController$MyDriverRouteManagerListener", "onFocusRoute")));
                }
            }
        }
    }
}
