/*
 * Drives the passenger side of a ride: it polls a network manager for the driver's route and
 * position, draws both on an AMap through a RouteTrackSource, and reports progress and numbered
 * error codes to the registered callbacks. Public setters run on the caller's thread and queue
 * work as numbered messages for an action thread, whose handler issues the requests through
 * PassengerNetManager. That manager is handed the handler of a second, result thread, whose
 * handler unpacks each reply bundle and updates the shared RouteProgressSink and the overlays. The
 * order state set through setOrderState decides what is requested and drawn. A second overlay, on
 * its own map or on the same one, shows alternative routes while the passenger selects a route.
 * destroy must be the last call, because it quits both threads and nulls the handlers, callbacks
 * and context.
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

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.PassengerRouteManager;
import com.amap.sctx.PassengerSelectRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.UserInfo;
import com.amap.sctx.ui.SCTXInfoWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PassengerRouteController {
	/**
	 * Static and not final, so it is shared by every instance. It is the floor for
	 * setRefreshInterval, the fast polling interval after a state or waypoint change, and the
	 * minimum gap between two passenger location uploads.
	 */
	private static int minRefreshInterval = 3000;
	private static int defaultRefreshInterval = 10000;
	/**
	 * A start, destination or waypoint change that no track result has confirmed within this many
	 * milliseconds is reported as failed by processRouteResult, with code 1013, 1007 or 1009.
	 */
	private static int changeTimeout = 120000;
	/**
	 * 1 selects the multi-passenger path, which needs a UserInfo and takes its start and end from
	 * it; 0 makes the order status returned by the server overwrite the status held in routeInfo.
	 */
	private int orderType = 0;
	private PassengerRouteManager.PassengerRouteCallback routeCallback;
	private PassengerRouteManager.DriverPositionCallback driverPositionCallback;
	private AMap aMap;
	/**
	 * Stays null while no map is set, so every use of it is guarded.
	 */
	private RouteTrackSource routeOverlay = null;
	private RouteOverlayOptions overlayOptions;
	private String orderId = "";
	private int orderState;
	/**
	 * Number of consecutive track results without a route, in states 1 and 3 before the first
	 * route arrives, that switches on downgrade mode. A value of 0 or less keeps downgrade mode
	 * off.
	 */
	private int retryCountLimit = 10;
	/**
	 * How long in milliseconds the driver's position and direction may stay unchanged before
	 * processRouteResult asks DriverPositionCallback for a position instead.
	 */
	private long driverStaticTimeout = 120000L;
	/**
	 * While true, requestDowngradeRoute re-requests a local drive route every routeDownDelay
	 * milliseconds through message 1010, until resetRouteState cancels the loop.
	 */
	private boolean routeDownMode = false;
	private long routeDownDelay = 60000L;
	/**
	 * Volatile because setters write it on the caller's thread while refreshRouteInfo reads it on
	 * the action thread to schedule the next poll.
	 */
	private volatile int refreshInterval = defaultRefreshInterval;
	/**
	 * Counts results that brought no route before the first one arrived; compared with
	 * retryCountLimit and cleared by resetRouteState.
	 */
	private int routeFailCount = 0;
	private LatLng startPoint;
	private LatLng endPoint;
	/**
	 * Holds the parsed upload time of the newest track result, or the wall-clock time at which the
	 * driver's position was first seen standing still. Any value below 1000 counts as unset.
	 */
	private long lastDriverMoveTime;
	private String pushTimestamp;
	private AMapLocation lastUploadedLocation;
	private List<LatLng> walkPolyline;
	private LocationHelper locationHelper;
	private LatLng passengerPosition;
	private RouteOverlayOptions selectOverlayOptions = null;
	private SCTXInfoWindow infoWindow;
	private PassengerNetManager routeUploader;
	private long timeOverride;
	private UserInfo userInfo;
	private RouteProgressSink routeInfo;
	/**
	 * Start and reset value of the three version stamps below. The stamps are parsed as numbers
	 * and compared, and getRouteTrack sends the larger of the route and navigation stamps.
	 */
	private final String zeroTime = "19700101000000";
	private String routeVersionTime = zeroTime;
	private String trafficVersionTime = zeroTime;
	private String naviPathVersionTime = zeroTime;
	/**
	 * Milliseconds between the upload times of two successive track results; drawRoutes hands it
	 * to the overlay along with the new route data.
	 */
	private int pushDelay = 10000;
	/**
	 * Stops currently shown on the map, filled from track results; it is not the list the
	 * passenger asked for.
	 */
	private List<GuidePoint> passengerWayPoints = new ArrayList<GuidePoint>();
	/**
	 * Waypoints requested through setWayPoints and not yet compared with the editor;
	 * uploadWayPoints reads it and treats null as a request to clear all waypoints.
	 */
	private List<LatLng> pendingWayPoints = new ArrayList<LatLng>();
	private WayPointEditor wayPointEditor;
	private Context context;
	private ActionThread actionThread;
	private ActionHandler actionHandler;
	private ResultThread resultThread;
	private ResultHandler resultHandler;
	private RouteFocusListener focusListener;
	private RouteTrackSource selectRouteOverlay;
	private RouteProgressSink selectRouteData;
	private int maxPoints = 200;
	private boolean localWalkEnabled = false;
	private boolean needResetRefresh = false;
	/**
	 * The three start times are -1 while no change of that kind is pending. uploadWayPoints sets
	 * them, and processRouteResult resets them on confirmation or after changeTimeout.
	 */
	private long wayPointChangeStartTime = -1L;
	private long destChangeStartTime = -1L;
	private long startChangeStartTime = -1L;
	/**
	 * Set when a track result brought a main route or alternatives. onPushDriverPosition only
	 * postpones polling while it is true, and result message 1004 clears it.
	 */
	private boolean routeRequested = false;
	/**
	 * Set by result message 1001 and consumed by result message 1000, which then starts one
	 * immediate refresh if the order is past state 0.
	 */
	private boolean routeRefreshPending = false;
	/**
	 * True only when the selection map equals the main map; the main overlay is then hidden while
	 * selection runs.
	 */
	private boolean sameMapAsSelect = false;
	/**
	 * Id of the synthetic single route that updateSelectRoute builds when the driver's route comes
	 * without alternatives.
	 */
	private final String defaultRouteId = "select_route_only_one_000001";
	private final String currentRouteLabel = "当前路线";
	private String selectedRouteId = defaultRouteId;
	private String focusRouteId = defaultRouteId;
	/**
	 * 1 while route selection is active, -1 after it stops, 0 before it is first started.
	 */
	private int selectState = 0;
	private PassengerSelectRouteManager.PassengerRouteSelectCallback selectCallback = null;
	private LatLng lastLocation = null;
	private AMap selectMap;
	/**
	 * refreshSelectRoute refuses to run again within 6000 ms of this time.
	 */
	private long lastSelectRouteTime;
	/**
	 * True after processDriveRouteResult drew a locally calculated drive route;
	 * clearLocalRouteLine removes that route and reports 1003 only while it is set.
	 */
	boolean localRouteDrawn = false;
	private LatLng lastDriverPosition = null;
	private float lastDriverDirection = 0.0F;
	private LatLng currentDriverPosition = null;
	/**
	 * True once a track result brought at least two route points in the current state. It gates
	 * downgrade mode, and clearRouteOnNoData only clears the overlay once it is set.
	 */
	private boolean routeReceived = false;
	/**
	 * Guards the single push that follows a successful pre-trip route upload; selectRoute clears
	 * it before each new upload.
	 */
	boolean pushSent = false;
	/**
	 * Margins applied to the selection overlay options when route selection starts;
	 * setSelectMargin replaces all four.
	 */
	private int marginLeft = 100;
	private int marginTop = 100;
	private int marginRight = 100;
	private int marginBottom = 100;

	/**
	 * Receives passenger location fixes. It stores the position, may queue an upload, and from
	 * time to time queues a local walk route request.
	 */
	private LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
		// Wall-clock time of the last walk route request made from this listener; it limits those
		// requests to one per 60 seconds.
		public long lastAutoRefreshTime;

		@Override
		public final void onLocationChanged(AMapLocation amapLocation) {
			boolean needUpload = false;

			// Fixes with an error code or a zero latitude or longitude are dropped before any
			// state is touched.
			if (amapLocation == null || amapLocation.getErrorCode() != 0 || amapLocation.getLatitude() == 0.0D
					|| amapLocation.getLongitude() == 0.0D) return;

			PassengerRouteController.this.passengerPosition = new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			if (PassengerRouteController.this.routeOverlay != null) {
				PassengerRouteController.this.routeOverlay.setExtraPoint(PassengerRouteController.this.passengerPosition);
			}

			if (amapLocation.getErrorCode() == 0) {
				PassengerRouteController.this.lastLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			}
			// An upload needs the option switched on, order state 1 or 2, and an accuracy of 200 m
			// or better.
			if (((PassengerRouteController.this.overlayOptions != null) ? PassengerRouteController.this.overlayOptions
					.isUserLocationUploadEnable() : false)
					&& (PassengerRouteController.this.orderState == 1 || PassengerRouteController.this.orderState == 2)
					&& (amapLocation.getAccuracy() <= 200.0F)) {
				needUpload = true;
			}

			// Uploads are throttled by the fixes' own times. With the last upload at 10000 and
			// minRefreshInterval 3000, a fix at 12500 is skipped and one at 13000 is queued.
			// scheduleMessage drops any queued 1006 first, so only the newest fix waits to be
			// sent.
			if (needUpload
					&& ((PassengerRouteController.this.lastUploadedLocation == null) || amapLocation.getTime()
							- PassengerRouteController.this.lastUploadedLocation.getTime() >= PassengerRouteController.minRefreshInterval)) {
				PassengerRouteController.this.scheduleMessage(1006, 0L, amapLocation);
				PassengerRouteController.this.lastUploadedLocation = amapLocation;
			}

			// Before an order state is set, a fix only updates the positions and may be uploaded.
			if (PassengerRouteController.this.orderState == 0)
				return;
			// Requests a walk route to the pick-up point, at most once a minute, while local walk
			// routes are on and the order state is 2 or lower.
			if (PassengerRouteController.this.localWalkEnabled && (PassengerRouteController.this.startPoint != null)
					&& (PassengerRouteController.this.orderState <= 2) && (PassengerRouteController.this.startPoint != null)
					&& System.currentTimeMillis() - lastAutoRefreshTime > 60000L) {
				PassengerRouteController.this.scheduleMessage(1005, 100L, null);
				lastAutoRefreshTime = System.currentTimeMillis();
			}
		}
	};

	/**
	 * Builds everything in a fixed order. Each HandlerThread is started before getLooper is
	 * called, because getLooper waits for a prepared looper. The result handler exists before
	 * PassengerNetManager is created, because the manager is given that handler for its replies.
	 */
	public PassengerRouteController(Context context, AMap aMap, RouteOverlayOptions overlayOptions) {
		if (context != null) {
			this.context = context.getApplicationContext();
		}

		NaviStatUploader.setMode(true, 0);
		this.aMap = aMap;
		// A null options argument is replaced by a default instance, so later code can read
		// overlayOptions without a null check until destroy clears it.
		if (overlayOptions == null) {
			this.overlayOptions = new RouteOverlayOptions();
		} else {
			this.overlayOptions = overlayOptions;
		}

		if (this.aMap != null) {
			if (this.overlayOptions.getInfoWindowAdapter() != null) {
				this.aMap.setInfoWindowAdapter(this.overlayOptions.getInfoWindowAdapter());
			} else {
				this.aMap.setInfoWindowAdapter(new RouteInfoWindowAdapter());
			}

			// Start and end points are still null here; setOrderProperty passes them to the
			// overlay later through initOrderProperty.
			this.routeOverlay = new RouteTrackSource(this.context, this.aMap, this.overlayOptions, this.startPoint, this.endPoint,
					null, false, false, true);
		}

		// A configured interval of 0 or less keeps the default of 10000 ms.
		if (this.overlayOptions.getIntervalRefreshDriverPosition() > 0) {
			this.refreshInterval = this.overlayOptions.getIntervalRefreshDriverPosition();
		}

		this.actionThread = new ActionThread("PassengerActionThread");
		this.actionThread.start();
		this.actionHandler = new ActionHandler(this.actionThread.getLooper());
		this.resultThread = new ResultThread("PassengerResultThread");
		this.resultThread.start();
		this.resultHandler = new ResultHandler(this.resultThread.getLooper());
		this.focusListener = new RouteFocusListener();
		this.routeUploader = new PassengerNetManager(this.context);
		this.routeUploader.setHandler(this.resultHandler);
		this.routeUploader.init(this.context);
		if (this.routeInfo == null) {
			this.routeInfo = new RouteProgressSink();
		}

		if (this.selectRouteData == null) {
			this.selectRouteData = new RouteProgressSink();
		}

		// Holds the start, end and waypoint changes the passenger requests until uploadWayPoints
		// sends them.
		this.wayPointEditor = new WayPointEditor();
	}

	/**
	 * Thread that runs every outgoing request in turn. Throwables from its loop are printed, not
	 * rethrown, so a failing request ends the loop without crashing the app.
	 */
	final class ActionThread extends HandlerThread {
		ActionThread(String name) {
			super(name);
		}

		@Override
		protected final void onLooperPrepared() {
			try {
				super.onLooperPrepared();
				SdkLog.init(PassengerRouteController.this.context, false);
				CloudConfigUtil.init(PassengerRouteController.this.context, false);
				SdkLog.info(false,
						"乘客端内部线程初始化",
						LogEntry.create(new OrderInfo(PassengerRouteController.this.orderId,
										PassengerRouteController.this.orderState), new LogLocation(false,
										"PassengerRouteController", "onLooperPrepared ")));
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
	 * Maps the numbered messages queued by scheduleMessage to their request methods. Because one
	 * looper handles them all, requests never overlap one another.
	 */
	final class ActionHandler extends Handler {
		ActionHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				PassengerRouteController.this.refreshRouteInfo();
				break;
			case 1003:
				PassengerRouteController.this.uploadWayPoints();
				break;
			case 1005:
				PassengerRouteController.this.calculateWalkRoute();
				break;
			case 1006:
				// The order id is read when the message runs, not when it was queued.
				PassengerRouteController.this.uploadPassengerPositionFor(PassengerRouteController.this.orderId,
						(AMapLocation) msg.obj);
				break;
			case 1007:
				PassengerRouteController.this.requestSelectRoutes();
				break;
			case 1008:
				PassengerRouteController.this.pushMessageFor((String) msg.obj);
				break;
			case 1009:
				PassengerRouteController.this.uploadSelectRouteFor((String) msg.obj);
				break;
			case 1010:
				PassengerRouteController.this.requestDowngradeRoute();
				break;
			default:
				break;
			}
		}
	}

	final class ResultThread extends HandlerThread {
		ResultThread(String name) {
			super(name);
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
	 * Handles the replies that PassengerNetManager posts, turning each reply bundle into state and
	 * overlay updates on the result thread.
	 */
	final class ResultHandler extends Handler {
		ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts a refresh only if message 1001 was seen before it; 1001 marks the refresh as
			// pending and also schedules one in 200 ms.
			case 1000:
				if (PassengerRouteController.this.routeRefreshPending
						&& PassengerRouteController.this.orderState > 0) {
					PassengerRouteController.this.scheduleMessage(1001, 0L, null);
					PassengerRouteController.this.routeRefreshPending = false;
				}
				break;
			case 1001:
				PassengerRouteController.this.routeRefreshPending = true;
				PassengerRouteController.this.scheduleMessage(1001, 200L, null);
				break;
			case 1002:
				PassengerRouteController.this.onPushDriverPosition();
				break;
			case 1003:
				PassengerRouteController.this.processDriverSelectResult(msg.getData());
				break;
			case 1004:
				// Clears routeRequested so pushed positions stop postponing polling, and polls
				// again in 200 ms.
				PassengerRouteController.this.routeRequested = false;
				PassengerRouteController.this.scheduleMessage(1001, 200L, null);
				break;
			case 1005:
				PassengerRouteController.this.handleRouteError(msg.getData());
				break;
			case 2000:
				PassengerRouteController.this.processRouteResult(msg.getData());
				break;
			case 2001:
				PassengerRouteController.this.handleLocalWalkRoute(msg.getData());
				break;
			case 2002:
				PassengerRouteController.this.handleNaviResult(msg.getData());
				break;
			case 2003:
				PassengerRouteController.this.processUploadRouteResult(msg.getData());
				break;
			case 2004:
				PassengerRouteController.this.processPushMessageResult(msg.getData());
				break;
			case 2005:
				PassengerRouteController.this.processDriveRouteResult(msg.getData());
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Info window shown above the car marker with the remaining distance and time of routeInfo.
	 */
	final class RouteInfoWindowAdapter implements AMap.ImageInfoWindowAdapter {
		private RouteInfoWindowAdapter() {
		}

		@Override
		public final View getInfoWindow(Marker marker) {
			if (PassengerRouteController.this.infoWindow == null) {
				// Created lazily on first display and reused afterwards; updateInfo refreshes its
				// contents on each call.
				PassengerRouteController.this.infoWindow = new SCTXInfoWindow(
						PassengerRouteController.this.context);
			}

			if (PassengerRouteController.this.routeInfo != null) {
				// The remaining time is divided by 60 and truncated, so 545 becomes 9.
				PassengerRouteController.this.infoWindow.updateInfo(
						PassengerRouteController.this.routeInfo.getRemainDistance(),
						(long) (PassengerRouteController.this.routeInfo.getRemainTime() / 60.0), 0.0F);
			}

			return PassengerRouteController.this.infoWindow;
		}

		@Override
		public final View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public final long getInfoWindowUpdateTime() {
			// Returning 0 leaves the refresh timing to the map.
			return 0L;
		}
	}

	/**
	 * Passed to the selection overlay. When a route is chosen on the map, it records the id as the
	 * focused route and forwards the segment to the selection callback.
	 */
	final class RouteFocusListener implements RouteSelectListener {
		private RouteFocusListener() {
		}

		@Override
		public final void onRouteSelected(RouteSegmentData segmentData) {
			if (segmentData != null) {
				PassengerRouteController.this.focusRouteId = segmentData.getRouteId();
				if (PassengerRouteController.this.selectCallback != null) {
					PassengerRouteController.this.selectCallback.onFocusRoute(segmentData);
				}
			}

		}
	}

	/**
	 * Only an empty order id reaches the caller as an AMapException. The other AMapExceptions are
	 * thrown inside the try block and caught by its Throwable handler, which reports only
	 * non-AMapException errors, so invalid carpool data or a missing start point stop the setup
	 * without the caller seeing an exception. A null orderProperty does nothing.
	 */
	public final void setOrderProperty(OrderProperty orderProperty, LatLng startPoint, LatLng endPoint) throws AMapException {
		if (orderProperty != null) {
			this.orderId = orderProperty.getOrderId();
			LogEntry localLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
					true, "PassengerRouteController", "setOrderProperty"));
			if (RouteUtil.isNullOrEmpty(this.orderId)) {
				SdkLog.warn(false, "setOrderProperty 订单ID为空", localLogEntry);
				throw new AMapException("订单ID不能为空，请正确设置订单ID");
			}

			this.orderType = orderProperty.getOrderType();

			try {
				SdkLog.info(false, "设置订单信息", localLogEntry);
				if (this.selectRouteOverlay != null) {
					this.selectRouteOverlay.setStartPoint(startPoint);
					this.selectRouteOverlay.setEndPoint(endPoint);
				}

				if (this.routeInfo != null) {
					this.routeInfo.setOrderType(this.orderType);
				}

				// For a carpool order the start and end come from the passenger's UserInfo, and
				// the arguments passed in are ignored.
				if (this.orderType == 1) {
					UserInfo userInfoLocal = orderProperty.getUserInfo();
					if (userInfoLocal == null || TextUtils.isEmpty(userInfoLocal.getUserId())
							|| userInfoLocal.getStartPoint() == null) {
						String warnStr = "";
						if (userInfoLocal == null) {
							warnStr = "用户信息为空！";
						} else {
							if (TextUtils.isEmpty(userInfoLocal.getUserId())) {
								warnStr = "用户ID为空！";
							} else if (userInfoLocal.getStartPoint() == null) {
								warnStr = "用户起点为空！";
							}
						}
						SdkLog.warn(false,
								"设置拼车单订单信息, 子订单信息不正确, " + warnStr,
								localLogEntry);
						throw new AMapException("请检查是否正确设置子订单信息");
					}

					this.userInfo = userInfoLocal;
					RouteStatistics.report(this.context, this.orderId, this.orderState, this.passengerPosition, this.userInfo);
					startPoint = userInfoLocal.getStartPoint();
					endPoint = userInfoLocal.getEndPoint();
				} else if (startPoint == null) {
					SdkLog.warn(false, "设置订单信息, 上车点为空!!", localLogEntry);
					throw new AMapException("上车点为空");
				}

				// Location updates start before the order data is stored, so early fixes can
				// already feed the listener.
				this.startLocation();
				this.initOrderProperty(orderProperty, startPoint, endPoint);
			} catch (Throwable e) {
				if (!(e instanceof AMapException)) {
					ErrorReporter.report(e, "PassengerRouteController", "setOrderProperty");
				}
			}

		}
	}

	/**
	 * Stores the ids and points and forwards the order to the network manager. The main overlay
	 * gets the new start and end only when a map is set.
	 */
	private void initOrderProperty(OrderProperty orderProperty, LatLng startPoint, LatLng endPoint) {
		this.orderId = orderProperty.getOrderId();
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		LogEntry localLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				true, "PassengerRouteController", "initOrderProperty"));

		try {
			if (this.routeUploader != null) {
				this.routeUploader.setOrderProperty(orderProperty);
			}

			if (this.aMap != null && this.routeOverlay != null) {
				this.routeOverlay.setStartPoint(this.startPoint);
				this.routeOverlay.setEndPoint(this.endPoint);
			}

			SdkLog.info(false,
					"初始化订单信息, orderID: " + orderProperty.getOrderId(), localLogEntry);
		} catch (Throwable e) {
			SdkLog.error(false, "初始化订单信息异常", localLogEntry, e);
		}
	}

	/**
	 * Creates the helper only once. If create returns null, a later call tries again.
	 */
	private void startLocation() {
		if (this.locationHelper == null) {
			this.locationHelper = LocationHelper.create(this.context);
			if (this.locationHelper != null) {
				this.locationHelper.addCallback(this.locationListener);
				this.locationHelper.start();
			}
		}

	}

	/**
	 * Setting the current state again only logs a warning. Otherwise each state resets what it
	 * needs and, for states 1, 2, 3 and 5, starts an immediate poll through scheduleRouteRefresh.
	 */
	public final void setOrderState(int state) {
		LogEntry localLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				true, "PassengerRouteController", "setOrderState"));
		if (this.orderState == state) {
			SdkLog.warn(false,
					"重复设置订单状态： " + state,
					localLogEntry);
		} else {
			SdkLog.info(false,
					"修改订单状态: " + state,
					localLogEntry);
			this.orderState = state;
			if (this.selectRouteData != null) {
				this.selectRouteData.setOrderState(this.orderState);
			}

			// Entering the trip resets the selected and focused route ids to the synthetic single
			// route.
			if (this.orderState == 3) {
				this.selectedRouteId = "select_route_only_one_000001";
				this.focusRouteId = "select_route_only_one_000001";
			}

			try {
				switch (this.orderState) {
				case 1:
					this.routeInfo.setOrderState(this.orderState);
					this.resetRouteState();
					this.routeReceived = false;
					this.scheduleRouteRefresh();
					this.needResetRefresh = true;
					// Polls fast until processRouteResult sees the first route update and restores
					// the configured interval.
					this.refreshInterval = minRefreshInterval;
					break;
				case 2:
					if (this.routeOverlay != null) {
						this.routeOverlay.clearRoute();
					}

					if (this.routeInfo != null) {
						this.routeInfo.reset();
					}

					this.scheduleRouteRefresh();
					break;
				case 3:
					if (this.actionHandler != null) {
						this.actionHandler.removeMessages(1005);
					}

					if (this.routeOverlay != null) {
						this.routeOverlay.clearPolyline();
						this.routeOverlay.clearRoute();
					}

					// The version stamps go back to the start value, so the next request asks for
					// route and traffic data from the beginning.
					this.routeVersionTime = "19700101000000";
					this.trafficVersionTime = "19700101000000";
					this.naviPathVersionTime = "19700101000000";
					this.resetRouteState();
					this.routeReceived = false;
					this.scheduleRouteRefresh();
					int currentState = this.orderState;
					// The start time is stored only when routeInfo still holds an older state. It
					// is saved under the order id in preferences, so getTrackStartTime can read it
					// back, and destroy removes it.
					if (this.routeInfo.getOrderState() != currentState) {
						long startTime = this.getTrackStartTime();
						if (startTime == 0L) {
							startTime = System.currentTimeMillis();
						}

						this.routeInfo.setTimestamp(startTime);
						PreferenceStore.put(this.context, "amap_sctx_config", this.orderId, Long.valueOf(startTime));
					}

					this.needResetRefresh = true;
					this.refreshInterval = minRefreshInterval;
					this.routeInfo.setOrderState(this.orderState);
					break;
				// Ends the order: location updates and the connection stop and the whole route is
				// framed. Polling also ends, because refreshRouteInfo only reschedules below state
				// 4.
				case 4:
					if (this.locationHelper != null) {
						this.locationHelper.removeCallback(this.locationListener);
						this.locationHelper.stop();
					}

					if (this.routeUploader != null) {
						this.routeUploader.disconnect();
					}

					this.routeInfo.setOrderState(this.orderState);
					if (this.routeOverlay != null) {
						this.routeOverlay.setRouteState(this.orderState);
						this.routeOverlay.reset();
						this.routeOverlay.setAutoZoomToSpan(false);
						this.routeOverlay.zoomToSpan();
					}
					break;
				case 5:
					this.scheduleRouteRefresh();
					break;
				default:
					break;
				}
			} catch (Throwable e) {
				SdkLog.error(false, "setOrderState 发生异常", localLogEntry, e);
			}
		}
	}

	/**
	 * A call with the current map does nothing. A new map gets a new overlay, redrawn from the
	 * route data already held; a null map only removes the old overlay.
	 */
	public final void setMap(AMap map) {
		SdkLog.info(false,
				"setMap",
				LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
								true, "PassengerRouteController", "setMap")));
		if (this.aMap != map) {
			if (this.routeOverlay != null) {
				this.routeOverlay.destroy();
				this.routeOverlay = null;
			}

			this.aMap = map;
			if (this.aMap != null) {
				if (this.overlayOptions != null && this.overlayOptions.getInfoWindowAdapter() != null) {
					this.aMap.setInfoWindowAdapter(this.overlayOptions.getInfoWindowAdapter());
				}

				this.routeOverlay = new RouteTrackSource(this.context, this.aMap, this.overlayOptions, this.startPoint,
						this.endPoint, null, false, false, true);
				// In state 2 the route points are emptied first, so only the car and markers are
				// redrawn.
				if (this.orderState == 2) {
					this.routeInfo.setRoutePoints(new ArrayList<LatLng>());
				}

				this.routeOverlay.updateRoute(this.routeInfo, true, 2, false);
				this.routeOverlay.showTips(this.passengerWayPoints);
				BasePointOverlay infoOverlay = this.routeOverlay.getCarOverlay();
				if (infoOverlay != null) {
					infoOverlay.showInfoWindow();
				}

				// Asks for the walk route again on the new map if local walk routes are on and the
				// order has not reached state 3.
				if (this.localWalkEnabled && this.startPoint != null && this.orderState <= 2) {
					this.scheduleMessage(1005, 100L, null);
				}
			}
		}

	}

	/**
	 * Accepted only for a non-carpool order in state 3. The list is kept by reference and compared
	 * with the editor's copy when message 1003 runs; null clears every waypoint.
	 */
	public final synchronized void setWayPoints(List<LatLng> wayPoints) {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				true, "PassengerRouteController", "setWayPoints"));
		SdkLog.info(false, "变更行程中途经点信息", logEntry);
		if (this.orderType == 1) {
			SdkLog.warn(false, "拼车单修改途径点无效!", logEntry);
			return;
		}
		if (this.orderState != 3) {
			SdkLog.warn(false, "未上车修改途径点无效!", logEntry);
			return;
		}

		this.pendingWayPoints = wayPoints;
		RouteStatistics.report(this.context, this.orderId, this.orderState, this.passengerPosition,
				this.pendingWayPoints);
		this.scheduleMessage(1003, 100L, null);
	}

	/**
	 * Accepted only for a non-carpool order in state 3 with a non-null point. The point waits in
	 * the editor; uploadWayPoints sends it, and processRouteResult reports 1006 once a track
	 * result shows the new end.
	 */
	public final void setEndPosition(LatLng endPoint) {

		LogEntry localLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				true, "PassengerRouteController", "setEndPosition"));
		if (this.orderType == 1) {
			SdkLog.warn(false, "拼车单不允许更改终点！！", localLogEntry);
			return;
		}
		if (this.orderState != 3) {
			SdkLog.warn(false, "乘客未上车不允许更改终点！！", localLogEntry);
			return;
		}

		if (endPoint == null) {
			SdkLog.warn(false, "终点为空，无法进行更改！！", localLogEntry);
			return;
		}
		
		SdkLog.info(false,
				"修改目的地到：" + endPoint.toString(), localLogEntry);
		RouteStatistics.report(this.context, this.orderId, this.orderState, this.passengerPosition, null,
				endPoint);
		if (this.wayPointEditor != null) {
			this.wayPointEditor.setEndPoint(endPoint);
			this.scheduleMessage(1003, 100L, null);
		}

	}

	/**
	 * Accepted only for a non-carpool order in state 1 with a non-null point; confirmation works
	 * as for the destination, with code 1012.
	 */
	public final void setStartPosition(LatLng startPoint) {

		LogEntry localLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				true, "PassengerRouteController", "setStartPosition"));
		if (this.orderType == 1) {
			SdkLog.warn(false, "拼车单无法变更上车点！！！", localLogEntry);
			return;
		}
		if (this.orderState != 1) {
			SdkLog.warn(false,
					"当前状态为：" + this.orderState + ", 无法变更上车点！！",
					localLogEntry);
			return;
		}
		
		if (startPoint == null) {
			SdkLog.warn(false, "上车点为空，无法变更上车点！！",
					localLogEntry);
			return;
		}
		
		SdkLog.info(false,
				"变更上车点为：" + startPoint.toString(), localLogEntry);
		RouteStatistics.report(this.context, this.orderId, this.orderState, this.passengerPosition, startPoint,
				null);
		if (this.wayPointEditor != null) {
			this.wayPointEditor.setStartPoint(startPoint);
			this.scheduleMessage(1003, 100L, null);
		}

	}

	/**
	 * Replaces any queued poll with an immediate one.
	 */
	private void scheduleRouteRefresh() {
		this.scheduleMessage(1001, 0L, null);
	}

	public final void setRouteCallback(PassengerRouteManager.PassengerRouteCallback callback) {
		this.routeCallback = callback;
	}

	/**
	 * Sends the larger of the route and navigation stamps as the version. With routeVersionTime
	 * parsing to 5 and naviPathVersionTime to 7, 7 is sent. An empty order id or a missing manager
	 * sends nothing.
	 */
	private synchronized void getRouteTrack() {
		try {
			if (this.routeUploader != null && !TextUtils.isEmpty(this.orderId)) {
				SdkLog.info(false,
						"乘客端，主动请求司机路线数据",
						LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
										false, "PassengerRouteController", "getRouteTrack")));
				String version = this.routeVersionTime;
				if (RouteUtil.isNullOrEmpty(this.routeVersionTime)) {
					version = "19700101000000";
				}

				if (!RouteUtil.isNullOrEmpty(this.naviPathVersionTime)
						&& Long.parseLong(this.naviPathVersionTime) > Long.parseLong(version)) {
					version = this.naviPathVersionTime;
				}

				if (RouteUtil.isNullOrEmpty(this.trafficVersionTime)) {
					this.trafficVersionTime = "19700101000000";
				}

				RouteTrackParams trackParams = new RouteTrackParams(this.orderId, this.orderType, version,
						this.trafficVersionTime, this.getTrackStartTime(), this.overlayOptions.isDrawPassedTrace(),
						this.orderState);
				// For a carpool order the request is narrowed to this passenger's user id.
				if (this.userInfo != null) {
					trackParams.setUserId(this.userInfo.getUserId());
				}

				this.routeUploader.queryRouteTrack(trackParams);
			}
		} catch (Throwable e) {
			ErrorReporter.report(e, this.getClass().getSimpleName(), "getRouteTrack");
		}

	}

	/**
	 * Returns null when no callback is set, which every caller treats as no fallback position.
	 */
	private LatLng getDriverPosition() {
		return this.driverPositionCallback != null ? this.driverPositionCallback.getDriverPosition() : null;
	}

	/**
	 * Returns whether the main route changed and must be redrawn. The route needs at least two
	 * points. The stamp from dataVersion is stored before the comparison, so a non-carpool route
	 * is taken only when that stamp is at least viaPointsTime: local 300 against remote 200
	 * updates, local 200 against 300 does not.
	 */
	private boolean updateOverlayWhenRouteIsReturn(RouteTrackData trackData) {
		boolean updateFlag;

		StringBuilder logMessage = new StringBuilder();
		logMessage.append("处理路线更新");
		if (this.orderType == 0) {
			logMessage.append(", 普通订单，根据返回内容更新SCTXRoute中的订单状态，返回的状态为："
					+ trackData.orderStatus);
			this.routeInfo.setOrderState(trackData.orderStatus);
		}

		boolean hasMainLine = trackData.points != null && trackData.points.size() > 1;
		if (hasMainLine) {
			if (!RouteUtil.isNullOrEmpty(trackData.dataVersion)) {
				this.routeVersionTime = trackData.dataVersion;
			}
			String remoteVersion = !RouteUtil.isNullOrEmpty(trackData.viaPointsTime)
					? trackData.viaPointsTime : "19700101000000";
			double localVal = Double.parseDouble(this.routeVersionTime);
			double remoteVal = Double.parseDouble(remoteVersion);
			if (this.orderType != 1 && !(localVal >= remoteVal)) {
				logMessage.append(", 不需要更新路线");
				updateFlag = false;
			} else {
				logMessage.append(", 路线更新");
				this.routeRequested = true;
				if (this.orderType == 1) {
					List<UserInfo> userInfoList = trackData.userInfos;
					if (userInfoList != null && userInfoList.size() > 0) {
						this.updateCarpoolWayPoints(trackData, userInfoList);
					}
					updateFlag = true;
				} else if (trackData.orderStatus <= 0) {
					this.routeInfo.setGuidePoints(null);
					if (this.orderState != 3 && this.endPoint == null) {
						this.routeInfo.setRoutePoints(new ArrayList<LatLng>());
						updateFlag = true;
					} else {
						this.routeInfo.setRoutePoints(trackData.points);
						if (this.orderState == 3 && trackData.guidePoints != null && trackData.guidePoints.size() > 0) {
							this.routeInfo.setGuidePoints(trackData.guidePoints);
						}

						updateFlag = true;
					}
				} else {
					this.routeInfo.setRoutePoints(trackData.points);
					// The path id parsed here is what updateSelectRoute matches against segment
					// ids to copy remaining distance and time.
					if (!RouteUtil.isNullOrEmpty(trackData.relayInfo)) {
						this.routeInfo.setPathId(Long.parseLong(trackData.relayInfo));
					}

					this.routeInfo.setGuidePoints(null);
					if (this.orderState == 3 && trackData.guidePoints != null && trackData.guidePoints.size() > 0) {
						this.routeInfo.setGuidePoints(trackData.guidePoints);
					}

					updateFlag = true;
				}
			}
		} else {
			logMessage.append(", 主路线没有更新！！！");
			updateFlag = false;
		}

		// Alternatives alone set routeRequested but do not count as a main route update.
		if (trackData.naviPaths != null && trackData.naviPaths.size() > 0) {
			logMessage.append(", 备选路线更新");
			this.routeRequested = true;
		}

		try {
			LogEntry entry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(false,
							"PassengerRouteController", "updateOverlayWhenRouteIsReturn"));
			SdkLog.info(false, logMessage.toString(), entry);
		} catch (Throwable ignored) {
		}

		return updateFlag;
	}

	/**
	 * Takes this passenger's indices and status from the matching UserInfo, cuts the part of the
	 * shared route that concerns the passenger, and lists the other passengers' stops as tips. If
	 * the passenger is not in the list, the route is removed and routeInfo is reset.
	 */
	private void updateCarpoolWayPoints(RouteTrackData trackData, List<UserInfo> userInfoList) {
		if (this.passengerWayPoints == null) {
			this.passengerWayPoints = new ArrayList<GuidePoint>();
		}

		boolean isContain = false;
		for (UserInfo user : userInfoList) {
			if (!user.getUserId().equals(this.userInfo.getUserId())) {
				continue;
			}
			this.userInfo.setStartWayPointIndex(user.getStartWayPointIndex());
			this.userInfo.setEndWayPointIndex(user.getEndWayPointIndex());
			this.userInfo.setOrderStatus(user.getOrderStatus());
			this.routeInfo.setOrderState(user.getOrderStatus());
			List<LatLng> subList = RouteUtil.subPathForUser(trackData.points, this.userInfo, this.orderState);
			if (subList != null) {
				this.routeInfo.setRoutePoints(subList);
			}
			isContain = true;
			break;
		}

		this.passengerWayPoints.clear();
		List<LatLng> fullMainPoints = trackData.points;
		for (UserInfo otherUser : userInfoList) {
			if (otherUser.getUserId().equals(this.userInfo.getUserId())) {
				continue;
			}

			// Before boarding the passenger's own start index is the limit, later the end index.
			// With an own start at 40 in state 1, another passenger's start at 10 is shown and an
			// end at 60 is not. Index 0 is never shown.
			int selfIndex;
			if (this.orderState == 1) {
				selfIndex = this.userInfo.getStartWayPointIndex();
			} else {
				selfIndex = this.userInfo.getEndWayPointIndex();
			}

			// only the other passengers' stops that lie before this passenger's own stop are shown
			int startIndex = otherUser.getStartWayPointIndex();
			if (startIndex > 0 && startIndex < selfIndex) {
				GuidePoint startGuidePoint = new GuidePoint(0, otherUser.getUserId(),
						fullMainPoints.get(startIndex), startIndex);
				startGuidePoint.setPassed(false);
				this.passengerWayPoints.add(startGuidePoint);
			}

			int endIndex = otherUser.getEndWayPointIndex();
			if (endIndex > 0 && endIndex < selfIndex) {
				GuidePoint endGuidePoint = new GuidePoint(1, otherUser.getUserId(),
						fullMainPoints.get(endIndex), endIndex);
				endGuidePoint.setPassed(false);
				this.passengerWayPoints.add(endGuidePoint);
			}
		}

		if (!isContain) {
			if (this.routeOverlay != null) {
				this.routeOverlay.clearRoute();
			}

			this.routeInfo.reset();
		} else if (this.routeOverlay != null) {
			this.routeOverlay.showTips(this.passengerWayPoints);
		}
	}

	/**
	 * Empties the route but keeps the car, and clears the overlay only if a route was drawn
	 * before. Remaining distance and time in trackData are zeroed, and 2003 is reported only when
	 * a route callback is set.
	 */
	private void clearRouteOnNoData(RouteTrackData trackData) {
		this.routeInfo.setRoutePoints(new ArrayList<LatLng>());
		this.routeInfo.setCarPosition(this.currentDriverPosition);
		this.routeInfo.setOrderState(this.orderState);
		if (this.routeOverlay != null) {
			if (this.routeReceived) {
				this.routeOverlay.clearRoute();
			}

			this.routeOverlay.updateRoute(this.routeInfo, false, 2, false);
		}

		trackData.remainingDistance = 0;
		trackData.estimatedTime = 0;
		if (this.routeCallback != null) {
			this.notifyErrorCode(2003, false);
			if (trackData.position != null) {
				this.routeCallback.onDriverPositionChange(trackData.position);
			}
		}

	}

	/**
	 * Stores the traffic stamp whenever a status string came, even if parsing yields no segments;
	 * returns true only when at least one segment was parsed. Parse errors are logged and leave
	 * the old traffic in place.
	 */
	private boolean handleTrafficResultAndUpdateRoute(RouteTrackData trackResult) {
		boolean isTrafficUpdate = false;

		try {
			if (!RouteUtil.isNullOrEmpty(trackResult.trafficStatus)) {
				if (!RouteUtil.isNullOrEmpty(trackResult.tsTime)) {
					this.trafficVersionTime = trackResult.tsTime;
				}

				List<TrafficStatus> trafficStatusList = RouteUtil.parseTrafficSegments(trackResult.trafficStatus);
				if (trafficStatusList.size() > 0) {
					this.routeInfo.setTrafficStatus(trafficStatusList);
					isTrafficUpdate = true;
				}
			}
		} catch (Throwable e) {
			SdkLog.error(false, "解析路况数据 发生异常！",
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
									false, "PassengerRouteController", "handleTrafficResultAndUpdateRoute")), e);
		}

		return isTrafficUpdate;
	}

	/**
	 * Synchronized, like getRouteTrack, so the overlay is not redrawn while another synchronized
	 * method of this controller runs.
	 */
	private synchronized void drawRoutes(RouteProgressSink segmentData, boolean updateRoutes, boolean isArrive,
			LatLng passengerPosition) {
		if (SdkLog.verbose) {
			SdkLog.debug(false,
					"drawRoutes isRouteUpdate:" + updateRoutes + ", hasArrived:" + isArrive,
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(false,
									"PassengerRouteController", "drawRoutes")));
		}

		if (this.routeOverlay != null) {
			this.routeOverlay.updateRoute(segmentData, updateRoutes, 2, isArrive, false, this.pushDelay, true,
					passengerPosition);
		}

	}

	public final Marker getStartMarker() {
		return this.routeOverlay != null ? this.routeOverlay.getStartMarker() : null;
	}

	public final Marker getEndMarker() {
		return this.routeOverlay != null ? this.routeOverlay.getEndMarker() : null;
	}

	public final BasePointOverlay getInfoOverlay() {
		return this.routeOverlay != null ? this.routeOverlay.getCarOverlay() : null;
	}

	public final void zoomToSpan() {
		if (this.routeOverlay != null) {
			this.routeOverlay.zoomToSpan();
		}

		SdkLog.info(false,
				"zoomToSpan",
				LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
								true, "PassengerRouteController", "zoomToSpan")));
	}

	/**
	 * Animates the camera of the main map; does nothing while there is no route overlay.
	 */
	public final void setZoomLevel(int level) {
		if (this.routeOverlay != null) {
			this.aMap.animateCamera(CameraUpdateFactory.zoomTo(level));
		}

	}

	/**
	 * Tears down in order: overlay, location helper, queued polling, network manager, then each
	 * handler's queue before its looper quits. Later scheduleMessage calls find a null handler and
	 * do nothing. The stored start time is removed and selection is stopped. Errors are logged and
	 * the rest of the block is skipped.
	 */
	public final void destroy() {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				true, "PassengerRouteController", "destroy"));
		try {
			SdkLog.info(false,
					"destroy",
					logEntry);
			if (this.aMap != null && this.routeOverlay != null) {
				this.routeOverlay.destroy();
				this.routeOverlay = null;
			}

			if (this.locationHelper != null) {
				this.locationHelper.release();
			}

			try {
				if (this.actionHandler != null) {
					this.actionHandler.removeMessages(1001);
				}
			} catch (Throwable e) {
				ErrorReporter.report(e, this.getClass().getSimpleName(),
						"cancelLoadRouteTrackTimer");
			}

			this.routeInfo = null;
			this.overlayOptions = null;
			if (this.routeUploader != null) {
				this.routeUploader.release();
				this.routeUploader = null;
			}

			if (this.actionHandler != null) {
				this.actionHandler.removeCallbacksAndMessages(null);
			}

			this.actionHandler = null;
			if (this.actionThread != null) {
				try {
					this.actionThread.getLooper().quit();
					this.actionThread = null;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (this.resultHandler != null) {
				this.resultHandler.removeCallbacksAndMessages(null);
			}

			this.resultHandler = null;
			if (this.resultThread != null) {
				try {
					this.resultThread.getLooper().quit();
					this.resultThread = null;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			PreferenceStore.remove(this.context, "amap_sctx_config", this.orderId);
			this.stopPassengerSelectRoute();
			this.selectCallback = null;
			if (this.selectOverlayOptions != null) {
				this.selectOverlayOptions.recycle();
				this.selectOverlayOptions = null;
			}

			this.selectRouteData = null;
			this.routeCallback = null;
			this.driverPositionCallback = null;
			this.context = null;
		} catch (Throwable e) {
			SdkLog.error(false, "destroy 发生异常", logEntry, e);
		}

		SdkLog.release(false);
	}

	/**
	 * Joins the polyline of every traffic segment of every step into one point list, and merges
	 * neighbouring segments with equal status into TrafficStatus ranges. Three segments with
	 * statuses s1, s1, s2 and 3, 2 and 4 points give indices 0 to 6 and the ranges (0,3,s1) and
	 * (3,6,s2). Summed distance and duration go to onRouteStatusChange. A path without steps
	 * yields one range (0,0,-1).
	 */
	private void parseDrivePath(DrivePath drivePath, List<LatLng> polyline, List<TrafficStatus> trafficUpdate) {

		int pointIndex = 0;
		int start = 0;
		int end = 0;
		float distance = 0.0F;
		List<DriveStep> driveSteps = drivePath.getSteps();
		float duration = 0.0F;
		int currentCongestion = -1;

		for (int i = 0; i < driveSteps.size(); ++i) {
			DriveStep driveStep = driveSteps.get(i);
			distance += driveStep.getDistance();
			duration += driveStep.getDuration();

			for (int j = 0; j < driveStep.getTMCs().size(); ++j) {
				TMC tmc = driveStep.getTMCs().get(j);
				int trafficStatus = RouteUtil.trafficStatusCode(tmc.getStatus());
				List<LatLonPoint> linePoints = tmc.getPolyline();
				if (currentCongestion < 0) {
					for (int k = 0; k < linePoints.size(); ++k) {
						polyline.add(new LatLng(linePoints.get(k).getLatitude(), linePoints.get(k).getLongitude()));
					}

					currentCongestion = trafficStatus;
				} else {
					// the first point of a following segment repeats the last point of the previous one
					for (int k = 1; k < linePoints.size(); ++k) {
						polyline.add(new LatLng(linePoints.get(k).getLatitude(), linePoints.get(k).getLongitude()));
					}
				}

				int lastIndex = polyline.size() - 1;
				LinkInfo linkInfo = new LinkInfo(pointIndex, lastIndex, trafficStatus, 0.0F);
				// A status change closes the range at the start index of the new segment, which
				// becomes the start of the next range.
				if (currentCongestion != trafficStatus) {
					int linkStart = linkInfo.startIndex;
					trafficUpdate.add(new TrafficStatus(start, linkStart, currentCongestion));
					currentCongestion = trafficStatus;
					start = linkStart;
				}

				end = linkInfo.endIndex;
				pointIndex = lastIndex;
			}
		}

		trafficUpdate.add(new TrafficStatus(start, end, currentCongestion));
		if (this.routeCallback != null) {
			this.routeCallback.onRouteStatusChange(this.orderState, 0.0F, 0L, distance, (long) duration);
		}
	}

	/**
	 * Ends downgrade drawing: reports 1003 and removes the local route, but only when one was
	 * drawn.
	 */
	private void clearLocalRouteLine() {
		if (this.localRouteDrawn) {
			SdkLog.info(false,
					"结束路线降级。",
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
									false, "PassengerRouteController", "clearLocalRouteLine")));
			this.notifyErrorCode(1003, false);
			this.localRouteDrawn = false;
			if (this.routeOverlay != null) {
				this.routeOverlay.clearRoute();
				this.routeOverlay.resetRouteState();
			}
		}

	}

	public final void setDriverPositionCallback(PassengerRouteManager.DriverPositionCallback callback) {
		this.driverPositionCallback = callback;
	}

	/**
	 * Returns the newest upload time or standstill start, not necessarily a moment the driver
	 * moved.
	 */
	public final long getLastDriverMoveTime() {
		return this.lastDriverMoveTime;
	}

	/**
	 * Enabling starts location updates only in states 1 and 2; the walk route itself is requested
	 * by the location listener or setMap. Disabling removes the drawn walk line.
	 */
	public final void setLocalWalkEnabled(boolean enabled) {
		this.localWalkEnabled = enabled;
		if (enabled) {
			if (this.orderState > 0 && this.orderState <= 2) {
				this.startLocation();
			}
		} else if (this.routeOverlay != null) {
			this.routeOverlay.clearPolyline();
		}

	}

	/**
	 * Values below 3000 are raised to 3000, so 1000 becomes 3000. The value is also written to the
	 * options, from which processRouteResult restores the interval after fast polling.
	 */
	public final void setRefreshInterval(int interval) {
		this.refreshInterval = Math.max(minRefreshInterval, interval);
		if (this.overlayOptions != null) {
			this.overlayOptions.intervalForRefreshDriverPosition(this.refreshInterval);
		}

	}

	public final void setOverlayPadding(int left, int top, int right, int bottom) {
		if (this.routeOverlay != null) {
			this.routeOverlay.setMargins(left, right, top, bottom);
		}

	}

	public final void setCameraMode(int cameraMode) {
		if (this.routeOverlay != null) {
			this.routeOverlay.setCameraMode(cameraMode);
		}

	}

	public final void setOverlayMode(int overlayMode) {
		if (this.routeOverlay != null) {
			this.routeOverlay.setCameraMode(overlayMode);
		}

	}

	/**
	 * Written to the options as well, so overlays built later from them, such as in setMap or for
	 * route selection, get the same setting.
	 */
	public final void setAutoZoomToSpanEnable(boolean isAutoZoom) {
		if (this.overlayOptions != null) {
			this.overlayOptions.setAutoZoomToSpanEnable(isAutoZoom);
		}

		if (this.routeOverlay != null) {
			this.routeOverlay.setAutoZoomToSpan(isAutoZoom);
		}

	}

	public final void setForceZoomOnUpdate(boolean isForceZoom) {
		if (this.overlayOptions != null) {
			this.overlayOptions.forceZoomToSpanWhenRouteUpdate(isForceZoom);
		}

		if (this.routeOverlay != null) {
			this.routeOverlay.setForceZoomOnUpdate(isForceZoom);
		}

	}

	/**
	 * Turning uploads off also drops a queued upload.
	 */
	public final void setUserLocationUploadEnable(boolean isUpload) {
		if (this.overlayOptions != null) {
			this.overlayOptions.setUserLocationUploadEnable(isUpload);
		}

		if (!isUpload && this.actionHandler != null) {
			this.actionHandler.removeMessages(1006);
		}

	}

	public final void drawPassedTrace(boolean isDraw) {
		try {
			if (this.routeOverlay != null) {
				this.routeOverlay.setDrawPassedTrace(isDraw);
			}

			if (this.overlayOptions != null) {
				this.overlayOptions.drawPassedTrace(isDraw);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Leaves downgrade mode: the forced overlay update is turned off, the repeating 1010 request
	 * is cancelled, the failure count goes back to 0 and any local route is removed.
	 */
	private void resetRouteState() {
		if (this.routeOverlay != null) {
			this.routeOverlay.setForceUpdate(false);
		}

		if (this.actionHandler != null) {
			this.actionHandler.removeMessages(1010);
		}

		this.routeFailCount = 0;
		this.routeDownMode = false;
		this.clearLocalRouteLine();
	}

	/**
	 * Feeds the trip route and its alternatives into the selection overlay; it only acts in state
	 * 3 with non-null data. When isRouteUpdate is true, the first segment becomes the selected
	 * route and, during selection, the callback gets the new route list.
	 */
	private void updateSelectRoute(RouteProgressSink routeSegmentData, boolean isRouteUpdate) {

		LogEntry localLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				false, "PassengerRouteController", "updateSelectRoute"));
		StringBuilder logMessage = new StringBuilder();
		logMessage.append("更新选路界面中的路线");
		if (this.orderState != 3) {
			SdkLog.warn(false,
					logMessage.append(", 非行中状态，不需要更新").toString(),
					localLogEntry);
		} else if (routeSegmentData != null) {
			List<RouteSegmentData> segmentList = routeSegmentData.getNaviPaths();
			boolean driverRouteUpdated = true;
			// With no route points the synthetic single segment is not built, so only alternatives
			// that came from the server are shown.
			if (routeSegmentData.getRoutePoints() == null || routeSegmentData.getRoutePoints().size() == 0) {
				driverRouteUpdated = false;
			}

			// without alternatives the driver's current route is shown as the only selectable one
			if (driverRouteUpdated && (segmentList == null || segmentList.size() == 0)) {
				segmentList = new ArrayList<RouteSegmentData>();
				RouteSegmentData defaultSegment = new RouteSegmentData();
				defaultSegment.setRouteId("select_route_only_one_000001");
				defaultSegment.setSelected(true);
				defaultSegment.setPoints(routeSegmentData.getRoutePoints());
				defaultSegment.setTrafficStatus(routeSegmentData.getTrafficStatus());
				defaultSegment.setDistance(routeSegmentData.getRemainDistance());
				defaultSegment.setEstimatedTime(routeSegmentData.getRemainTime());
				defaultSegment.setTollCost(routeSegmentData.getTollCost());
				defaultSegment.setTrafficLightCount(routeSegmentData.getTrafficLightCount());
				String label = routeSegmentData.getLabel();
				defaultSegment
						.setLabel(TextUtils.isEmpty(label) ? currentRouteLabel : label);
				segmentList.add(defaultSegment);
			}

			if (this.selectRouteData != null) {
				if (segmentList != null) {
					for (RouteSegmentData segmentData : segmentList) {
						// The segment the driver is following, matched by path id, gets the
						// current remaining distance and time.
						if (segmentData != null
								&& !RouteUtil.isNullOrEmpty(segmentData.getRouteId())
								&& segmentData.getRouteId().equals(
										String.valueOf(routeSegmentData.getPathId()))) {
							segmentData.setDistance(routeSegmentData.getRemainDistance());
							segmentData.setEstimatedTime(routeSegmentData.getRemainTime());
						}
					}
				}

				if (isRouteUpdate) {
					this.selectRouteData.setRoutePoints(routeSegmentData.getRoutePoints());
					this.selectRouteData.setGuidePoints(routeSegmentData.getGuidePoints());
					if (segmentList != null && segmentList.size() > 0) {
						this.selectRouteData.setNaviPaths(segmentList);
					}
				}
			}

			if (this.selectRouteOverlay != null) {
				// Re-applies the focus highlight after a redraw unless the focus is the synthetic
				// route.
				if (!"select_route_only_one_000001".equals(this.focusRouteId)) {
					this.selectRouteOverlay.setPolylineTexture(this.focusRouteId);
				}

				this.selectRouteOverlay.setStartMarkerVisible(false);
			}

			if (isRouteUpdate && segmentList != null && segmentList.size() > 0) {
				RouteSegmentData firstSegment = segmentList.get(0);
				if (firstSegment != null) {
					this.selectedRouteId = firstSegment.getRouteId();
					logMessage.append(", 路线更新：routeId：" + this.selectedRouteId);
				}
			}

			if (this.selectRouteOverlay != null) {
				this.selectRouteOverlay.updateRoute(this.selectRouteData, isRouteUpdate, 2, false);
			}

			this.lastSelectRouteTime = System.currentTimeMillis();
			if (this.selectState == 1 && this.selectCallback != null && this.selectRouteData != null && isRouteUpdate) {
				this.selectCallback.onSelectRoute(RouteUtil.toNaviPathInfos(this.selectRouteData.getNaviPaths()));
			}

			SdkLog.info(false, logMessage.toString(), localLogEntry);
		}

	}

	/**
	 * A value above 0 replaces the stored start time in getTrackStartTime.
	 */
	public final void setTimeOverride(long timeStamp) {
		this.timeOverride = timeStamp;
	}

	/**
	 * Uses the override if it is positive. Otherwise it reads the time stored for this order,
	 * falling back to routeInfo's default start time when nothing is stored or the stored value is
	 * 0 or less. The value passes through String.valueOf so both stored forms parse.
	 */
	private long getTrackStartTime() {
		long utcTime;
		if (this.timeOverride > 0L) {
			utcTime = this.timeOverride;
		} else {
			utcTime = Long
					.parseLong(String.valueOf(PreferenceStore.get(this.context, "amap_sctx_config",
							this.orderId, Long.valueOf(this.routeInfo.getDefaultStartTime()))));
			if (utcTime <= 0L) {
				utcTime = this.routeInfo.getDefaultStartTime();
			}
		}

		return utcTime;
	}

	public final int getOrderState() {
		return this.orderState;
	}

	public final LatLng getStartPoint() {
		return this.startPoint;
	}

	public final LatLng getEndPoint() {
		return this.endPoint;
	}

	public final void setRetryCountLimit(int count) {
		// Negative counts become 0, which switches downgrade mode off.
		this.retryCountLimit = Math.max(0, count);
	}

	public final void setDriverStaticTimeout(int seconds) {
		// Seconds are turned into milliseconds with a floor of 30 s: 10 becomes 30000, 45 becomes
		// 45000.
		this.driverStaticTimeout = Math.max(30000, seconds * 1000);
	}

	public final void setRouteDownDelay(int delay) {
		// Seconds are turned into milliseconds with a floor of 10 s.
		this.routeDownDelay = Math.max(10000, delay * 1000);
	}

	/**
	 * Removes any queued message of the same type first, so each type is queued at most once and a
	 * later call replaces both content and delay. onPushDriverPosition relies on this to push the
	 * next poll back.
	 */
	private void scheduleMessage(int msgType, long delayTime, Object content) {
		if (this.actionHandler != null) {
			this.actionHandler.removeMessages(msgType);
			Message msg = this.actionHandler.obtainMessage();
			msg.what = msgType;
			msg.obj = content;
			this.actionHandler.sendMessageDelayed(msg, delayTime);
		}

	}

	/**
	 * Runs on the action thread. It brings the editor's waypoints in line with pendingWayPoints,
	 * adds start and end when either differs from the current point, and uploads. Every call
	 * uploads, even without changes, and then switches to fast polling with an immediate refresh.
	 */
	private synchronized void uploadWayPoints() {
		try {
			boolean isPointChanged = false;
			if (this.routeUploader != null && !TextUtils.isEmpty(this.orderId) && this.wayPointEditor != null) {

				boolean isNeedUpdate = false;
				WayPointUploadData trackData = new WayPointUploadData();
				List<LatLng> currentWayPoints = this.wayPointEditor.getWayPoints();
				// A null pending list clears the editor's waypoints in place; an equal path leaves
				// viaPoints unset.
				if (this.pendingWayPoints == null) {
					if (currentWayPoints.size() > 0) {
						currentWayPoints.clear();
						isNeedUpdate = true;
					}
				} else if (!RouteUtil.samePath(currentWayPoints, this.pendingWayPoints)) {
					this.wayPointEditor.setWayPoints(this.pendingWayPoints);
					isNeedUpdate = true;
				}

				if (isNeedUpdate) {
					this.notifyErrorCode(1004, false);
					trackData.viaPoints = this.wayPointEditor.getWayPoints();
					this.wayPointChangeStartTime = System.currentTimeMillis();
				}

				LatLng startPos = this.wayPointEditor.getStartPoint();
				if (startPos == null) {
					startPos = this.startPoint;
				} else if (!startPos.equals(this.startPoint)) {
					this.startChangeStartTime = System.currentTimeMillis();
					this.notifyErrorCode(1011, false);
					isPointChanged = true;
				}

				LatLng endPos = this.wayPointEditor.getEndPoint();
				if (endPos == null) {
					endPos = this.endPoint;
				} else if (!endPos.equals(this.endPoint)) {
					this.destChangeStartTime = System.currentTimeMillis();
					this.notifyErrorCode(1005, false);
					isPointChanged = true;
				}

				// Both ends are sent together whenever one of them changed; a missing editor point
				// falls back to the current one.
				if (isPointChanged) {
					List<LatLng> sePoints = new ArrayList<LatLng>();
					sePoints.add(startPos);
					sePoints.add(endPos);
					trackData.startEnd = sePoints;
				}

				trackData.orderId = this.orderId;
				trackData.source = 0;
				WayPointUploadParams uploadParams = new WayPointUploadParams(trackData);
				this.routeUploader.uploadWayPoints(uploadParams);
				this.refreshInterval = minRefreshInterval;
				this.needResetRefresh = true;
				this.scheduleRouteRefresh();
			}

		} catch (Throwable e) {
			SdkLog.error(false,
					"uploadWayPoints 发生异常！",
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
									false, "PassengerRouteController", "uploadWayPoints")), e);
		}
	}

	/**
	 * Looks up the detail text for the code and passes both on.
	 */
	private void notifyErrorCode(int errorCode, boolean selectError) {
		this.dispatchError(errorCode, SCTXConfig.getErrorDetail(errorCode), selectError);
	}

	/**
	 * Every code is reported to statistics first. Select errors go to the selection callback and
	 * others to the route callback; a missing callback only skips the notification.
	 */
	private void dispatchError(int errorCode, String errorDetails, boolean selectError) {
		try {
			RouteStatistics.report(this.context, this.orderId, this.orderType, this.orderState,
					errorCode, errorDetails, this.lastLocation, false);
			if (selectError) {
				if (this.selectCallback != null) {
					this.selectCallback.onError(errorCode, errorDetails);
				}
			} else if (this.routeCallback != null) {
				this.routeCallback.onError(errorCode, errorDetails);
			}
		} catch (Throwable e) {
			SdkLog.error(false,
					"onError 发生异常！",
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
									false, "PassengerRouteController", "onError")), e);
		}

	}

	/**
	 * Handles the pre-trip route calculation. Paths are drawn with order state 1 and no car, and
	 * the callback gets their infos. Codes other than 0 and 10000 report 3002, but only when a
	 * selection callback is set.
	 */
	final void handleNaviResult(Bundle data) {
		if (data != null) {
			data.setClassLoader(NaviPathResult.class.getClassLoader());
			RouteSelectResult result = data.getParcelable("p_result");
			NaviPathResult naviPath = result.naviPathResult;
			int errorCode = result.errorCode;
			if (naviPath != null && naviPath.naviPaths != null) {
				if (this.selectRouteData != null) {
					this.selectRouteData.setOrderState(1);
					this.selectRouteData.setNaviPaths(naviPath.naviPaths);
					this.selectRouteData.setCarPosition((LatLng) null);
				}

				if (this.selectRouteOverlay != null) {
					this.selectRouteOverlay.setStartMarkerVisible(true);
					this.selectRouteOverlay.updateRoute(this.selectRouteData, true, 2, false, true);
				}

				List<NaviPathInfo> pathInfos = RouteUtil.toNaviPathInfos(naviPath.naviPaths);
				if (this.selectCallback != null) {
					try {
						this.selectCallback.onSelectRoute(pathInfos);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				if (pathInfos != null && pathInfos.size() > 0) {
					this.lastSelectRouteTime = System.currentTimeMillis();
				}
			}

			if (errorCode != 0 && errorCode != 10000) {
				SdkLog.warn(false,
						"乘客端，行前算路失败！errorCode:3002",
						LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
										false, "PassengerRouteController", "onError")));
				if (this.selectCallback != null) {
					this.notifyErrorCode(3002, true);
				}
			}
		}

	}

	/**
	 * Passes the status of the driver's answer to a route selection, with its getStartAddress()
	 * text as detail, to the selection callback.
	 */
	final void processDriverSelectResult(Bundle data) {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				false, "PassengerRouteController", "processDriverSelectResult"));
		StringBuilder logMessage = new StringBuilder();
		logMessage.append("处理选路后的司机端反馈信息，");
		if (data == null) {
			SdkLog.warn(false,
					logMessage.append(", bundle 为null，不处理！！！").toString(), logEntry);
		} else {
			data.setClassLoader(RouteSwitchResult.class.getClassLoader());
			RouteSwitchResult result = data.getParcelable("p_result");
			if (result != null) {
				SdkLog.info(false, logMessage.append(", 到司机端反馈选路结果，errorCode:"
						+ result.getStatus() + ", detail:" + result.getStartAddress()).toString(), logEntry);
				this.dispatchError(result.getStatus(), result.getStartAddress(), true);
			} else {
				SdkLog.warn(false,
						logMessage.append(", 收到司机端反馈的选路结果，内容为空！！！").toString(),
						logEntry);
			}
		}

	}

	/**
	 * Codes 0 and 10000 count as success and are reported as 3003, others as 3004. Before the
	 * trip, the first success after a selection also queues one push with an empty route id;
	 * pushSent blocks further pushes until selectRoute clears it.
	 */
	private void processUploadRouteToDriverResult(int errorCode, String detail) {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				false, "PassengerRouteController", "processUploadRouteToDriverResult"));
		StringBuilder logMessage = new StringBuilder();
		logMessage.append("处理选路发送结果，  errorCode：" + errorCode + ", message:" + detail);
		if (SdkLog.verbose) {
			logMessage.append(", errorCode" + errorCode + ", message:" + detail);
		}

		boolean uploadSuccess;
		if (errorCode != 0 && errorCode != 10000) {
			logMessage.append(", 推送选择路线到司机端失败！错误码：" + errorCode);
			SdkLog.warn(false, logMessage.toString(), logEntry);
			uploadSuccess = false;
		} else {
			logMessage.append(", 推送选择路线到司机端成功");
			SdkLog.info(false, logMessage.toString(), logEntry);
			uploadSuccess = true;
		}

		errorCode = uploadSuccess ? 3003 : 3004;
		if (this.orderState <= 2 && uploadSuccess && !this.pushSent) {
			this.pushSent = true;
			SdkLog.info(false,
					logMessage
							.append(", 行前，上传路线给司机端，成功后，发送push消息，通知司机端更新路线").toString(),
					logEntry);
			this.scheduleMessage(1008, 0L, "");
		}

		this.notifyErrorCode(errorCode, true);
	}

	/**
	 * The same-map check needs the main overlay to exist; with no main overlay the maps count as
	 * different.
	 */
	public final void changeSelectMap(AMap map) {
		this.selectMap = map;
		AMap selectMap = this.selectMap;
		LogEntry localLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				false, "PassengerRouteController", "changeSelectMap"));
		this.sameMapAsSelect = false;
		if (this.routeOverlay != null && selectMap != null && this.aMap.equals(selectMap)) {
			this.sameMapAsSelect = true;
		}

		if (this.sameMapAsSelect) {
			SdkLog.info(false,
					"与选路页面使用同一个map", localLogEntry);
		} else {
			SdkLog.info(false,
					"与选路页面使用不同的map", localLogEntry);
		}

	}

	/**
	 * true hides the main overlay for selection and false shows it again; it acts only when both
	 * share a map.
	 */
	private void switchSelectOverlay(boolean isshow) {
		if (this.sameMapAsSelect && this.routeOverlay != null) {
			if (isshow) {
				this.routeOverlay.hide();
			} else {
				this.routeOverlay.show();
			}
		}

	}

	public final void setSelectCallback(PassengerSelectRouteManager.PassengerRouteSelectCallback callback) {
		this.selectCallback = callback;
	}

	/**
	 * Opening selection a second time only logs. The option copy is cloned again on each start so
	 * it carries the current options and margins. The selection overlay is created only when a
	 * selection map was set. lastSelectRouteTime is set to 0 so the refresh below is not
	 * throttled.
	 */
	public final void startPassengerSelectRoute() {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				true, "PassengerRouteController", "startPassengerSelectRoute"));
		StringBuffer buffer = new StringBuffer();
		buffer.append("调用开始选路接口");
		if (this.selectState == 1) {
			SdkLog.warn(false,
					buffer.append(", 已经在选路状态了，不需要处理！！").toString(), logEntry);
		} else {
			SdkLog.info(false, buffer.toString(), logEntry);
			this.selectState = 1;
			this.switchSelectOverlay(true);
			this.lastSelectRouteTime = 0L;
			if (this.selectMap != null) {
				if (this.overlayOptions != null) {
					if (this.selectOverlayOptions != null) {
						this.selectOverlayOptions.recycle();
						this.selectOverlayOptions = null;
					}

					if (this.selectOverlayOptions == null) {
						this.selectOverlayOptions = this.overlayOptions.clone();
						this.selectOverlayOptions.margin(this.marginLeft, this.marginRight, this.marginTop,
								this.marginBottom);
					}
				}

				if (this.selectRouteOverlay == null) {
					this.selectRouteOverlay = new RouteTrackSource(this.context, this.selectMap,
							this.selectOverlayOptions, this.startPoint, this.endPoint, this.focusListener,
							false, false, true);
					this.selectRouteOverlay.enableTrafficUpdate();
				}
			}

			this.refreshSelectRoute();
		}

	}

	/**
	 * Throttled to once per 6 s: last at 10000 and now 14000 gives 4000, which is rejected with
	 * 3011. States 0 to 2 request a fresh calculation; state 3 starts a poll and redraws the
	 * alternatives already held; other states do nothing.
	 */
	public final void refreshSelectRoute() {
		LogEntry logEntry = LogEntry
				.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
						true, "PassengerRouteController", "refreshSelectRoute "));
		StringBuffer buffer = new StringBuffer();
		buffer.append("调用刷新备选路线接口");
		if (System.currentTimeMillis() - this.lastSelectRouteTime < 6000L) {
			SdkLog.warn(false,
					buffer.append(", 刷新路线过于频繁!不执行刷新!!!").toString(),
					logEntry);
			if (this.selectCallback != null) {
				this.notifyErrorCode(3011, true);
			}
		} else {
			int orderStatus = this.orderState;
			if (orderStatus >= 0 && orderStatus <= 2) {
				SdkLog.info(false,
						buffer.append("，行前，请求算路").toString(), logEntry);
				this.scheduleMessage(1007, 0L, Integer.valueOf(orderStatus));
			} else if (orderStatus == 3) {
				SdkLog.info(false,
						buffer.append("，行中，拉取司机端路线").toString(),
						logEntry);
				this.scheduleRouteRefresh();
				if (this.selectRouteData == null) {
					return;
				}

				if (this.selectRouteData.getNaviPaths() == null) {
					return;
				}

				List<NaviPathInfo> pathInfos = RouteUtil.toNaviPathInfos(this.selectRouteData.getNaviPaths());

				try {
					if (this.selectCallback != null) {
						this.selectCallback.onSelectRoute(pathInfos);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				if (this.selectRouteOverlay != null) {
					this.selectRouteOverlay.setStartMarkerVisible(false);
					this.selectRouteOverlay.setEndPoint(this.endPoint);
					this.selectRouteOverlay.updateRoute(this.selectRouteData, true, 2, false);
					this.lastSelectRouteTime = System.currentTimeMillis();
				}
			} else {
				SdkLog.warn(false,
						buffer.append("订单状态为：" + orderStatus + ", 不执行操作!!").toString(),
						logEntry);
			}
		}

	}

	/**
	 * Works only during selection. In state 3 the current route, or a list of zero or one
	 * alternatives, reports 3007 at once with no push; any other id is pushed to the driver. In
	 * states 1 and 2 a new id is uploaded, and a successful upload leads to a push. Other states
	 * only log.
	 */
	public final void selectRoute(String routeId) {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				true, "PassengerRouteController", "selectRoute "));
		StringBuffer buffer = new StringBuffer();
		buffer.append("调用选择行驶路线接口");
		if (this.selectState != 1) {
			return;
		}

		if (TextUtils.isEmpty(routeId)) {
			SdkLog.warn(false,
					buffer.append("， 路线ID为空，不执行！！！").toString(), logEntry);
		} else {
			if (this.orderState == 3) {
				boolean isChange = TextUtils.equals(this.selectedRouteId, routeId);
				if (this.selectRouteData != null && (this.selectRouteData.getNaviPaths() == null
						|| this.selectRouteData.getNaviPaths().size() == 1)) {
					isChange = true;
				}

				if (isChange) {
					this.notifyErrorCode(3007, true);
					SdkLog.info(false,
							buffer.append(", 行中，选择路线成功。").toString(),
							logEntry);
					return;
				}
			} else if (TextUtils.equals(this.selectedRouteId, routeId)) {
				SdkLog.warn(false,
						buffer.append(", 选择的路线与当前相同，不处理！").toString(),
						logEntry);
				return;
			}

			RouteStatistics.report(this.context, this.orderId, this.orderState,
					this.passengerPosition, routeId);
			if (this.orderState != 1 && this.orderState != 2) {
				if (this.orderState == 3) {
					SdkLog.info(false,
							buffer.append(
									"行中选择路线，推送消息给司机端， routeId：" + routeId)
									.toString(), logEntry);
					this.scheduleMessage(1008, 0L, routeId);
				} else {
					SdkLog.warn(false,
							buffer.append(
									", 选择路线时，订单状态不对！mOrderState"
											+ this.orderState)
									.toString(), logEntry);
				}
			} else {
				this.pushSent = false;
				SdkLog.info(false,
						buffer.append(
								"行前选择路线，上传路线，routeId：" + routeId).toString(),
						logEntry);
				this.scheduleMessage(1009, 0L, routeId);
			}
		}

	}

	/**
	 * Outside selection the call is ignored, so the focused id stays as it is.
	 */
	public final void setRouteFocus(String routeId) {
		if (this.selectState == 1) {
			SdkLog.info(false,
					"切换路线：",
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
									true, "PassengerRouteController", "setRouteFocus ")));
			this.focusRouteId = routeId;
			if (this.selectRouteOverlay != null) {
				this.selectRouteOverlay.setPolylineTexture(routeId);
			}
		}

	}

	/**
	 * Shows the main overlay again, resets the focus and destroys the selection overlay; the
	 * option copy is kept until the next start or destroy.
	 */
	public final void stopPassengerSelectRoute() {
		if (this.selectState == 1) {
			SdkLog.info(false,
					"停止选路",
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
									true, "PassengerRouteController", "stopPassengerSelectRoute ")));
			this.switchSelectOverlay(false);
			this.selectState = -1;
			this.focusRouteId = "select_route_only_one_000001";
			this.releaseRouteOverlay();
		}

	}

	public final void releaseRouteOverlay() {
		if (this.selectRouteOverlay != null) {
			this.selectRouteOverlay.destroy();
			this.selectRouteOverlay = null;
		}

	}

	/**
	 * The margins are stored for the next start and applied at once to any existing option copy
	 * and overlay.
	 */
	public final void setSelectMargin(int left, int top, int right, int bottom) {
		this.marginLeft = left;
		this.marginTop = top;
		this.marginRight = right;
		this.marginBottom = bottom;
		if (this.selectOverlayOptions != null) {
			this.selectOverlayOptions.margin(left, right, top, bottom);
		}

		if (this.selectRouteOverlay != null) {
			this.selectRouteOverlay.setMargins(left, right, top, bottom);
		}

	}

	public final void setSelectDrawPassedTrace(boolean isDraw) {
		try {
			if (this.selectRouteOverlay != null) {
				this.selectRouteOverlay.setDrawPassedTrace(isDraw);
			}

			if (this.selectOverlayOptions != null) {
				this.selectOverlayOptions.drawPassedTrace(isDraw);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the selection overlay to resume drawing its route.
	 */
	public final void refreshSelectOverlay() {
		if (this.selectRouteOverlay != null) {
			this.selectRouteOverlay.resumeRoute();
		}

	}

	/**
	 * Each push carries a new random UUID and the current passenger position along with the route
	 * id.
	 */
	private void pushMessageFor(String routeId) {
		LogEntry localLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				false, "PassengerRouteController", "uploadPushMessage "));
		if (this.routeUploader != null) {
			String jsonStr = ResponseBuilder.buildSelectRouteJson(routeId, UUID
					.randomUUID().toString(), 0, 0, "select route", this.passengerPosition);
			SdkLog.info(false,
					"推送选中路线：" + routeId, localLogEntry);
			this.routeUploader.uploadExchange(jsonStr);
		}

	}

	private void uploadSelectRouteFor(String routeId) {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				false, "PassengerRouteController", "uploadSelectRoad "));
		if (this.routeUploader != null) {
			StringBuilder logMessage = new StringBuilder();
			logMessage.append("上传选中路线");
			logMessage.append(", routeId:").append(routeId);
			RouteIdSelection routeIdSelection = new RouteIdSelection();
			routeIdSelection.setOrderId(this.orderId);
			routeIdSelection.setRouteId(routeId);
			logMessage.append(", orderState:").append(this.orderState);
			SdkLog.info(false, logMessage.toString(), logEntry);
			routeIdSelection.setOrderState(this.orderState);
			this.routeUploader.uploadSelectedRouteId(routeIdSelection);
		}
	}

	/**
	 * Draws the walk line only while local walk routes are on and the state is 2 or lower. The
	 * first path's step polylines are flattened behind the passenger position. A null result or
	 * empty path list falls back to a straight line.
	 */
	private void handleLocalWalkRoute(Bundle data) {
		if (this.localWalkEnabled && this.orderState <= 2) {
			WalkRouteResult walkRouteResult = null;
			if (data != null) {
				data.setClassLoader(WalkRouteResult.class.getClassLoader());
				walkRouteResult = data.getParcelable("p_result");
			}

			if (walkRouteResult != null) {
				if (walkRouteResult.getPaths().size() != 0) {
					List<WalkStep> walkSteps = walkRouteResult.getPaths().get(0).getSteps();
					if (this.walkPolyline == null) {
						this.walkPolyline = new ArrayList<LatLng>();
					}

					this.walkPolyline.clear();
					this.walkPolyline.add(this.passengerPosition);
					for (WalkStep walkStep : walkSteps) {
						for (LatLonPoint latLonPoint : walkStep.getPolyline()) {
							LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
							this.walkPolyline.add(latLng);
						}
					}

					if (this.routeOverlay != null) {
						this.routeOverlay.updatePolyline(this.walkPolyline);
					}
					return;
				}

				SdkLog.warn(false,
						"绘制本地步行路线， 没获取到步行路线规划结果，直接连直线！！",
						LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(false,
								"PassengerRouteController", "handleLocalWalkRoute")));
			}

			// no planned walk route: connect the passenger with the pick-up point directly
			if (this.passengerPosition != null && this.startPoint != null && this.routeOverlay != null) {
				if (this.walkPolyline == null) {
					this.walkPolyline = new ArrayList<LatLng>();
				}

				this.walkPolyline.clear();
				this.walkPolyline.add(this.passengerPosition);
				this.walkPolyline.add(this.startPoint);
				this.routeOverlay.updatePolyline(this.walkPolyline);
			}
		}
	}

	/**
	 * Nothing is reported without a route callback.
	 */
	private void handleRouteError(Bundle data) {
		if (this.routeCallback != null && data != null) {
			data.setClassLoader(AlertMessage.class.getClassLoader());
			AlertMessage result = data.getParcelable("p_result");
			this.dispatchError(result.getCode(), result.getDetail(), false);
		}
	}

	/**
	 * Sends the passenger position and pick-up point to the manager; either may still be null.
	 */
	private void calculateWalkRoute() {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(false,
				"PassengerRouteController", "calculateWalkRoute"));
		SdkLog.info(false, "请求步行路线, passengerPosition：" + this.passengerPosition, logEntry);
		if (this.routeUploader != null) {
			this.routeUploader.setRoute(this.passengerPosition, this.startPoint, false);
		}
	}

	private void requestSelectRoutes() {
		if (this.routeUploader != null) {
			RouteSelectParams request = new RouteSelectParams(this.startPoint, this.endPoint);
			request.setOrderId(this.orderId);
			this.routeUploader.calcRouteForSelect(request);
		}
	}

	/**
	 * Requests a route from the driver to the pick-up point in state 1, or to the end point in
	 * state 3, then repeats after routeDownDelay. The message is sent directly, not through
	 * scheduleMessage, and the loop ends when resetRouteState removes message 1010.
	 */
	private void requestDowngradeRoute() {
		if (this.orderState == 1) {
			this.routeUploader.setRoute(this.currentDriverPosition, this.startPoint, true);
		}
		if (this.orderState == 3) {
			this.routeUploader.setRoute(this.currentDriverPosition, this.endPoint, true);
		}
		if (this.actionHandler != null) {
			this.actionHandler.sendEmptyMessageDelayed(1010, this.routeDownDelay);
		}
	}

	/**
	 * Each run schedules the next one, which makes polling a chain. In state 5 with a callback
	 * position, only the car is drawn and no request is made. Otherwise the track is requested and
	 * the chain continues while the state is below 4.
	 */
	private void refreshRouteInfo() {
		try {
			if (this.orderState == 5) {
				LatLng driverPosition = this.getDriverPosition();
				if (driverPosition != null) {
					LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
							false, "PassengerRouteController", "refreshRouteInfo"));
					SdkLog.warn(false,
							"乘客端处于离线状态， 通过回调获取司机位置！ " + driverPosition.toString(), logEntry);
					this.routeInfo.reset();
					this.routeInfo.setCarPosition(driverPosition);
					if (this.routeOverlay != null) {
						this.drawRoutes(this.routeInfo, false, false, null);
					}
					this.scheduleMessage(1001, this.refreshInterval, null);
					return;
				}
			}
			this.getRouteTrack();
			if (this.orderState < 4) {
				this.scheduleMessage(1001, this.refreshInterval, null);
			}
		} catch (Throwable e) {
			SdkLog.error(false, "refreshRouteInfo 发生异常！",
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
							false, "PassengerRouteController", "refreshRouteInfo")), e);
		}
	}

	/**
	 * An empty order id or null location only logs.
	 */
	private void uploadPassengerPositionFor(String orderId, AMapLocation location) {
		LogEntry logEntry = LogEntry.create(new OrderInfo(orderId, this.orderState), new LogLocation(
				false, "PassengerRouteController", "uploadPassengerPosition"));
		StringBuilder logMessage = new StringBuilder();
		logMessage.append("上传用户位置， ");
		if (TextUtils.isEmpty(orderId)) {
			SdkLog.warn(false,
					logMessage.append("orderID为空！！").toString(), logEntry);
		} else if (location == null) {
			SdkLog.warn(false,
					logMessage.append("没有获取到位置").toString(), logEntry);
		} else if (this.routeUploader != null) {
			this.routeUploader.uploadPassengerPosition(orderId, location);
		}
	}

	/**
	 * Runs on the result thread for every track response. The steps stay in this order: settle the
	 * driver position, decide on downgrade mode, drop stale pushes, reject results whose order
	 * status does not match, apply route, waypoints, traffic and alternatives, then draw and
	 * notify. Every path that reaches the end reports errorCode through dispatchError, including
	 * 0. The early returns report nothing.
	 */
	private void processRouteResult(Bundle data) {
		try {
			OrderInfo orderInfo = new OrderInfo(this.orderId, this.orderState);
			LogLocation logLocation = new LogLocation(false,
					"PassengerRouteController", "processRouteResult");
			LogEntry logEntry = LogEntry.create(orderInfo, logLocation);
			StringBuilder logMessage = new StringBuilder();
			logMessage.append("处理返回的轨迹信息");
			if (this.orderState == 0) {
				SdkLog.warn(false,
						logMessage.append(", 当前订单状态为：0，不处理").toString(), logEntry);
			} else if (data == null) {
				SdkLog.warn(false,
						logMessage.append(", bundle为空，不处理").toString(), logEntry);
			} else {
				data.setClassLoader(RouteTrackResult.class.getClassLoader());
				RouteTrackResult result = data.getParcelable("p_result");
				int errorCode = result.errorCode;
				String resultMessage = SCTXConfig.getErrorDetail(errorCode);
				// A source of 1 is checked below to drop outdated results that carry no route.
				int pushFlag = result.source;
				RouteTrackData trackData = result.data;
				// routeInfo is recreated if destroy already cleared it.
				if (this.routeInfo == null) {
					this.routeInfo = new RouteProgressSink();
				}

				boolean isDriverPositionUpdate;
				if (trackData == null) {
					// Without data, only error 2001 takes a fallback position from the callback.
					if (errorCode == 2001) {
						this.currentDriverPosition = this.getDriverPosition();
						isDriverPositionUpdate = this.currentDriverPosition != null;
					} else {
						isDriverPositionUpdate = false;
					}
				} else {
					// in offline state the driver position comes from the callback
					boolean offlinePositionFound = false;
					if (this.orderState == 5) {
						this.currentDriverPosition = this.getDriverPosition();
						offlinePositionFound = this.currentDriverPosition != null;
					}

					if (offlinePositionFound) {
						isDriverPositionUpdate = true;
					} else if (RouteUtil.isSameLatLng(this.lastDriverPosition, trackData.position)
							&& trackData.direction == this.lastDriverDirection) {
						if (this.lastDriverMoveTime < 1000L) {
							this.lastDriverMoveTime = System.currentTimeMillis();
						}

						if (System.currentTimeMillis() - this.lastDriverMoveTime <= this.driverStaticTimeout) {
							isDriverPositionUpdate = false;
						} else {
							if (this.routeOverlay != null) {
								this.routeOverlay.setForceUpdate(true);
							}

							LogEntry positionLogEntry = LogEntry.create(
									new OrderInfo(this.orderId, this.orderState), new LogLocation(
											false, "PassengerRouteController", "checkDriverPostionIsUpdate"));
							StringBuilder positionMessage = new StringBuilder();
							positionMessage.append("司机位置不变超过")
									.append(this.driverStaticTimeout / 1000L).append("秒!");
							if (this.driverPositionCallback == null) {
								positionMessage.append("无法使用降级策略获取!!");
								SdkLog.warn(false, positionMessage.toString(), positionLogEntry);
								positionMessage.delete(0, positionMessage.length());
								isDriverPositionUpdate = false;
							} else {
								LatLng localDriverPosition = this.driverPositionCallback.getDriverPosition();
								positionMessage.append("使用降级策略获取位置，");
								if (localDriverPosition != null) {
									positionMessage.append("位置信息：").append(localDriverPosition.toString());
								} else {
									positionMessage.append("位置信息为空！！");
								}

								SdkLog.warn(false, positionMessage.toString(), positionLogEntry);
								positionMessage.delete(0, positionMessage.length());
								this.currentDriverPosition = localDriverPosition;
								this.routeInfo.setCarPosition(localDriverPosition);
								isDriverPositionUpdate = true;
							}
						}
					} else {
						// A new position also ends forced drawing, unless downgrade mode needs it.
						this.lastDriverPosition = trackData.position;
						this.lastDriverDirection = trackData.direction;
						LatLng driverPosition = trackData.position;
						if (this.routeOverlay != null && !this.routeDownMode) {
							this.routeOverlay.setForceUpdate(false);
						}
						this.currentDriverPosition = driverPosition;
						this.routeInfo.setCarPosition(driverPosition);
						isDriverPositionUpdate = true;
					}
				}

				if (isDriverPositionUpdate && this.routeCallback != null && this.currentDriverPosition != null) {
					this.routeCallback.onDriverPositionChange(this.currentDriverPosition);
				}

				boolean isRouteDowngrade = false;
				// Downgrade is only decided in states 1 and 3 before the first route. Once the
				// failure count reaches the limit, the first pass turns on forced drawing, reports
				// 1002 and starts the 1010 loop. Later results without a route only redraw the car
				// on the local route, and a result with a route is let through.
				if ((this.orderState == 1 || this.orderState == 3) && !this.routeReceived) {
					if (this.retryCountLimit <= 0) {
						SdkLog.warn(false,
								"设置的获取轨迹失败重试的次数为： " + this.retryCountLimit
										+ "次，不进入降级模式！",
								LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(false,
										"PassengerRouteController", "checkNeedRouteDownMode")));
						if (this.routeDownMode) {
							this.resetRouteState();
						}
					} else if (this.routeFailCount >= this.retryCountLimit) {
						if (trackData == null || trackData.points == null
								|| trackData.points.size() <= 1 || !this.routeDownMode) {
							if (this.routeDownMode) {
								if (this.routeOverlay != null) {
									this.routeInfo.setCarPosition(this.currentDriverPosition);
									this.routeOverlay.updateRoute(this.routeInfo, false, 2, false);
								}
							} else {
								if (this.routeOverlay != null) {
									this.routeOverlay.setForceUpdate(true);
								}

								if (this.actionHandler != null) {
									SdkLog.warn(false,
											"连续" + this.retryCountLimit + "次没有获取到路线数据，进入路线降级模式！",
											LogEntry.create(new OrderInfo(this.orderId, this.orderState),
													new LogLocation(false, "PassengerRouteController", "startRouteDownMode")));
									this.notifyErrorCode(1002, false);
									this.actionHandler.sendEmptyMessage(1010);
									this.routeDownMode = true;
								}
							}

							isRouteDowngrade = true;
						} else {
							SdkLog.info(false,
									"降级模式下获取到路线信息，临时放过",
									LogEntry.create(new OrderInfo(this.orderId, this.orderState),
											new LogLocation(false, "PassengerRouteController", "checkNeedRouteDownMode")));
						}
					}
				}

				if (isRouteDowngrade) {
					SdkLog.warn(false, logMessage.append("当前处于降级状态，不处理！").toString(), logEntry);
				} else {
					if (errorCode == 0 && trackData != null) {
						// A pushed result with no route and an upload time no newer than the last
						// one is dropped.
						if (RouteUtil.isEmptyList(trackData.points) && pushFlag == 1
								&& RouteUtil.parseTime(trackData.uploadTime) <= this.lastDriverMoveTime) {
							SdkLog.warn(false,
									logMessage.append(", push 来源位置过时！丢弃").toString(),
									logEntry);
							return;
						}

						if (!RouteUtil.isNullOrEmpty(trackData.uploadTime)) {
							this.pushTimestamp = trackData.uploadTime;
							// With lastDriverMoveTime at 40000 and an upload time that parses to
							// 43000, pushDelay becomes 3000.
							long pushTime = RouteUtil.parseTime(this.pushTimestamp);
							this.pushDelay = (int) (pushTime - this.lastDriverMoveTime);
							this.lastDriverMoveTime = pushTime;
						}

						// A status mismatch on a normal order removes the route and counts as a
						// failure.
						if (this.orderType == 0 && trackData.orderStatus != this.orderState) {
							SdkLog.warn(false,
									logMessage
											.append(", 普通订单")
											.append(", 订单状态不匹配！currentState:" + this.orderState + ",resultOrderStatus:"
													+ trackData.orderStatus)
											.append("，移除路线！！！").toString(), logEntry);
							this.clearRouteOnNoData(trackData);
							this.routeFailCount++;
							return;
						}

						// Runs before the carpool check, because it copies the passenger's status
						// from the result into userInfo, which that check reads.
						boolean isRouteUpdate = this.updateOverlayWhenRouteIsReturn(trackData);
						if (this.orderType == 1 && this.userInfo != null
								&& this.userInfo.getOrderStatus() != this.orderState) {
							SdkLog.warn(false,
									logMessage
											.append(", 拼车订单")
											.append(", 订单状态不匹配！currentState:" + this.orderState
													+ ", userState:" + this.userInfo.getOrderStatus())
											.append("，移除路线！！！").toString(), logEntry);
							this.userInfo.getOrderStatus();
							this.clearRouteOnNoData(trackData);
							this.routeVersionTime = "19700101000000";
							this.trafficVersionTime = "19700101000000";
							this.routeFailCount++;
							return;
						}

						// A route of two or more points ends downgrade mode; otherwise failures
						// count only until the first route arrives.
						if (trackData.points != null && trackData.points.size() > 1) {
							this.routeReceived = true;
							this.resetRouteState();
						} else if (!this.routeReceived) {
							this.routeFailCount++;
						}

						PathPoints pathPoints = trackData.mainRoute;
						LogEntry wayPointLogEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState),
								new LogLocation(false, "PassengerRouteController", "checkWayPointsUpdate"));
						StringBuilder wayPointMessage = new StringBuilder();
						wayPointMessage.append("检测途经点是否更新");
						if (pathPoints != null && pathPoints.isValid()) {
							try {
								List<GuidePoint> wayPoints = pathPoints.getWayPoints();
								// A changed stop list reports 1008 when the passenger had a
								// waypoint change pending, and 1016 otherwise.
								if (!RouteUtil.sameWayPoints(this.passengerWayPoints, wayPoints)) {
									this.passengerWayPoints.clear();
									if (wayPoints != null) {
										this.passengerWayPoints.addAll(wayPoints);
									}

									if (this.wayPointChangeStartTime != -1L) {
										this.wayPointChangeStartTime = -1L;
										this.notifyErrorCode(1008, false);
									} else {
										this.notifyErrorCode(1016, false);
									}

									if (this.routeOverlay != null) {
										this.routeOverlay.showTips(this.passengerWayPoints);
									}
								}

								Poi startPoi = pathPoints.getStart();
								LatLng newStartPoint = null;
								if (startPoi != null) {
									newStartPoint = startPoi.getCoordinate();
								}

								// A moved pick-up point reports 1012 if the passenger requested it
								// and 1014 otherwise, clears the walk line and requests a new walk
								// route in 100 ms.
								if (newStartPoint != null && !newStartPoint.equals(this.startPoint)) {
									this.startPoint = newStartPoint;
									if (this.startChangeStartTime != -1L) {
										this.startChangeStartTime = -1L;
										wayPointMessage.append(", 变更上车点完成");
										SdkLog.info(false, wayPointMessage.toString(), wayPointLogEntry);
										this.notifyErrorCode(1012, false);
									} else {
										wayPointMessage.append(", 司机端修改上车点!");
										this.notifyErrorCode(1014, false);
									}

									if (this.routeOverlay != null) {
										this.routeOverlay.setStartPoint(newStartPoint);
										if (this.localWalkEnabled) {
											wayPointMessage.append(", 变更上车点清除本地步行路线");
											SdkLog.info(false, wayPointMessage.toString(), wayPointLogEntry);
											this.routeOverlay.clearPolyline();
										}
									}

									if (this.selectRouteOverlay != null) {
										this.selectRouteOverlay.setStartPoint(newStartPoint);
									}

									this.scheduleMessage(1005, 100L, null);
								}

								Poi endPoi = pathPoints.getEnd();
								LatLng newEndPoint = null;
								if (endPoi != null) {
									newEndPoint = endPoi.getCoordinate();
								}

								if (newEndPoint != null && !newEndPoint.equals(this.endPoint)) {
									this.endPoint = newEndPoint;
									if (this.destChangeStartTime != -1L) {
										this.destChangeStartTime = -1L;
										wayPointMessage.append(", 目的地变更完成");
										SdkLog.info(false, wayPointMessage.toString(), wayPointLogEntry);
										this.notifyErrorCode(1006, false);
									} else {
										wayPointMessage.append(", 司机端修改目的地");
										SdkLog.info(false, wayPointMessage.toString(), wayPointLogEntry);
										this.notifyErrorCode(1015, false);
									}

									if (this.routeOverlay != null) {
										this.routeOverlay.setEndPoint(newEndPoint);
									}

									if (this.selectRouteOverlay != null) {
										this.selectRouteOverlay.setEndPoint(newEndPoint);
									}
								}

								// Each pending change is checked against changeTimeout on every
								// result that carries valid path points.
								if (this.wayPointChangeStartTime != -1L
										&& System.currentTimeMillis() - this.wayPointChangeStartTime >= changeTimeout) {
									this.wayPointChangeStartTime = -1L;
									wayPointMessage.append(", 变更途经点失败");
									SdkLog.warn(false, wayPointMessage.toString(), wayPointLogEntry);
									this.notifyErrorCode(1009, false);
								}

								if (this.destChangeStartTime != -1L
										&& System.currentTimeMillis() - this.destChangeStartTime >= changeTimeout) {
									this.destChangeStartTime = -1L;
									wayPointMessage.append(", 变更目的地失败");
									SdkLog.warn(false, wayPointMessage.toString(), wayPointLogEntry);
									this.notifyErrorCode(1007, false);
								}

								if (this.startChangeStartTime != -1L
										&& System.currentTimeMillis() - this.startChangeStartTime >= changeTimeout) {
									this.startChangeStartTime = -1L;
									wayPointMessage.append(", 变更上车点失败");
									SdkLog.warn(false, wayPointMessage.toString(), wayPointLogEntry);
									this.notifyErrorCode(1013, false);
								}
							} catch (Throwable throwable) {
								SdkLog.error(false,
										"checkWayPointsUpdate" + " 发生异常！！",
										wayPointLogEntry, throwable);
							}
						} else {
							wayPointMessage.append("，途经点信息为空或者不正确，不处理");
							SdkLog.warn(false, wayPointMessage.toString(), wayPointLogEntry);
						}

						this.routeInfo.setRemainDistance(trackData.remainingDistance);
						this.routeInfo.setRemainTime(trackData.estimatedTime);
						this.routeInfo.setRemainingPoints(trackData.historyPoints);
						boolean isTrafficUpdate;
						// Traffic is parsed only while routeInfo's state is 1 or 3.
						if (this.routeInfo.getOrderState() != 1 && this.routeInfo.getOrderState() != 3) {
							isTrafficUpdate = false;
						} else {
							isTrafficUpdate = this.handleTrafficResultAndUpdateRoute(trackData);
						}

						boolean isNaviPathUpdate;
						// A non-null list counts as an update even when it is empty.
						if (trackData.naviPaths != null) {
							if (!RouteUtil.isNullOrEmpty(trackData.pathId)) {
								this.naviPathVersionTime = trackData.pathId;
							}

							this.routeInfo.setNaviPaths(trackData.naviPaths);
							isNaviPathUpdate = true;
						} else {
							isNaviPathUpdate = false;
						}

						boolean isNeedUpdateSelectRoute = isDriverPositionUpdate || isNaviPathUpdate || isRouteUpdate;

						if (SdkLog.verbose) {
							StringBuilder resultMessageBuilder = new StringBuilder();
							resultMessageBuilder.append("乘客端，请求司机路线信息结果, ");
							resultMessageBuilder.append("isDriverPositionUpdate:")
									.append(isDriverPositionUpdate).append(", ");
							resultMessageBuilder.append("isTrafficUpdate:")
									.append(isTrafficUpdate).append(", ");
							resultMessageBuilder.append("isNaviPathUpdate:")
									.append(isNaviPathUpdate).append(", ");
							resultMessageBuilder.append("isNeedUpdateSelectRoute:")
									.append(isNeedUpdateSelectRoute).append(", ");
							logLocation.setExtra(resultMessageBuilder.toString());
							SdkLog.debug(false, logMessage.toString(), LogEntry.create(orderInfo, logLocation));
						}

						if (isNeedUpdateSelectRoute) {
							try {
								if (this.selectRouteData != null) {
									this.selectRouteData.setCarPosition(trackData.position);
									this.selectRouteData.setBearing(trackData.direction);
								}

								boolean isUpdateAlternatives = isNaviPathUpdate || isRouteUpdate;
								logMessage.append(", 是否更新多备选:" + String.valueOf(isUpdateAlternatives));
								this.updateSelectRoute(this.routeInfo, isUpdateAlternatives);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						// With neither route nor position changed, only the traffic colours are
						// repainted before returning.
						if (!isRouteUpdate && !isDriverPositionUpdate) {
							if (isTrafficUpdate) {
								logMessage.append(", 更新路况");
								this.routeOverlay.setSegments(this.routeInfo.getTrafficStatus());
							}

							SdkLog.info(false, logMessage.toString(), logEntry);
							return;
						}

						this.routeInfo.setBearing(trackData.direction);
						// In state 2 the route data is cleared, so only the car is drawn.
						if (this.routeInfo.getOrderState() == 2) {
							logMessage.append(", 等客状态，清空路线！");
							this.routeInfo.reset();
						}

						// A remaining distance of 49 draws the arrival state; 50 does not.
						boolean isArrive = trackData.remainingDistance < 50;
						this.drawRoutes(this.routeInfo, isRouteUpdate, isArrive, trackData.passengerPosition);
						// Fast polling ends at the first route update, and the interval from the
						// options is restored.
						if (this.needResetRefresh && isRouteUpdate) {
							this.refreshInterval = this.overlayOptions == null
									? defaultRefreshInterval
									: this.overlayOptions.getIntervalRefreshDriverPosition();
							this.needResetRefresh = false;
						}

						if (trackData.points != null && trackData.points.size() > 0) {
							this.routeInfo.setTollCost(trackData.tollCost);
							this.routeInfo.setTrafficLightCount(trackData.trafficLightCount);
						}

						if (this.routeCallback != null) {
							try {
								if (this.routeInfo.getRoutePoints() != null && this.routeInfo.getRoutePoints().size() > 0) {
									this.routeCallback.onRouteStatusChange(this.orderState, 0.0F, 0L,
											trackData.remainingDistance, trackData.estimatedTime);
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						// The info window is refreshed only when both remaining distance and time
						// are non-zero.
						if (this.routeOverlay != null && this.routeOverlay.getCarOverlay() != null
								&& trackData.remainingDistance != 0 && trackData.estimatedTime != 0) {
							this.routeOverlay.getCarOverlay().showInfoWindow();
						}

						SdkLog.info(false, logMessage.toString(), logEntry);
					} else {
						String failMessage = "请求路线信息，result 为空！";
						if (errorCode != 0) {
							failMessage = "请求路线信息失败！错误码：" + errorCode;
							// Only error 2001 counts toward downgrade among the failures.
							if (errorCode == 2001) {
								this.routeFailCount++;
								failMessage = "请求路线信息失败！订单不存在！";
							}
						}

						logMessage.append(", ").append(failMessage);
						SdkLog.warn(false, logMessage.toString(), logEntry);
					}

					this.dispatchError(errorCode, resultMessage, false);
				}
			}
		} catch (Throwable e) {
			SdkLog.error(false, "processRouteResult 发生异常！",
					LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
									false, "PassengerRouteController", "processRouteResult")), e);
		}
	}

	/**
	 * The upload reply and the push reply both end in processUploadRouteToDriverResult.
	 */
	private void processUploadRouteResult(Bundle data) {
		if (data != null) {
			data.setClassLoader(RouteIdResult.class.getClassLoader());
			RouteIdResult result = data.getParcelable("p_result");
			if (result != null) {
				this.processUploadRouteToDriverResult(result.errorCode, result.errorDetail);
			}
		}
	}

	private void processPushMessageResult(Bundle data) {
		if (data != null) {
			try {
				data.setClassLoader(ExchangeResult.class.getClassLoader());
				ExchangeResult result = data.getParcelable("p_result");
				this.processUploadRouteToDriverResult(result.errorCode, result.errorDetail);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the local downgrade route from the first drive path. The driver marker sits on its
	 * first point, facing the second. A result without paths draws nothing.
	 */
	private void processDriveRouteResult(Bundle data) {
		if (data != null) {
			data.setClassLoader(DriveRouteResult.class.getClassLoader());
			DriveRouteResult driveRouteResult = data.getParcelable("p_result");
			if (driveRouteResult != null && driveRouteResult.getPaths().size() > 0) {
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				ArrayList<TrafficStatus> trafficList = new ArrayList<TrafficStatus>();
				List<LatLng> polyline = new ArrayList<LatLng>();
				this.parseDrivePath(drivePath, polyline, trafficList);
				// The local route replaces routeInfo's route and traffic. The overlay is redrawn
				// with the first point as car position.
				this.routeInfo.setRoutePoints(polyline);
				this.routeInfo.setTrafficStatus(trafficList);
				if (polyline.size() > 1) {
					this.routeInfo.setCarPosition(polyline.get(0));
					this.routeInfo.setBearing(RouteUtil.calcBearing(polyline.get(0), polyline.get(1)));
				}
				if (this.routeOverlay != null) {
					this.routeOverlay.updateRoute(this.routeInfo, true, 2, false);
				}
				this.localRouteDrawn = true;
			}
		}
	}

	private void onPushDriverPosition() {
		LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState), new LogLocation(
				false, "PassengerRouteController", "onPushDriverPosition"));
		// Pushed positions postpone polling only after a route request succeeded and a route is
		// held. Otherwise polling goes on and the reason is logged.
		if (this.routeRequested && this.routeInfo != null && this.routeInfo.getRoutePoints() != null
				&& this.routeInfo.getRoutePoints().size() > 0) {
			if (SdkLog.verbose) {
				SdkLog.debug(false,
						"onPushEvent push 下发了司机位置，清除本地轮询请求",
						logEntry);
			}
			// a pushed position postpones the next polling request
			this.scheduleMessage(1001, 30000L, null);
		} else {
			StringBuilder logMessage = new StringBuilder();
			logMessage.append("收到司机位置更新push，但是不移除本地轮询请求，原因为:");
			if (!this.routeRequested) {
				logMessage.append("isRouteRequestSuccessed 为false");
			} else {
				logMessage.append("没有路线点！");
			}
			SdkLog.warn(false, logMessage.toString(), logEntry);
		}
	}

}
