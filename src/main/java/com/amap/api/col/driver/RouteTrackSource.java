/*
 * Shows a live ride route on an AMap map: the route polyline, a moving car cursor, start and end
 * markers, way-point markers and, on the driving side, the user's own location. Callers push each
 * new snapshot through updateRoute, which stores the route points, snaps or places the car, then
 * posts work to a private background HandlerThread. That thread runs three self-rescheduling
 * message loops: one that starts route drawing after navigation data arrives, one that redraws the
 * history line every 120 ms, and one that re-fits the camera every refreshInterval. Touch events
 * pause the camera loop while the map is being dragged. destroy must be called last to quit the
 * thread and remove every overlay.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.sctx.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as a map touch listener in the constructor so that camera fitting can back off
 * during user gestures.
 */
public final class RouteTrackSource implements AMap.OnMapTouchListener {

	private static final String TAG = "SCTXRouteOverlay";
	/**
	 * Message codes for the worker handler; each code has at most one pending message because
	 * sendDelayedMessage removes earlier ones first.
	 */
	private final static int WHAT_NAVI_INFO_RETRIEVED = 0;
	private final static int WHAT_ZOOM_TO_SPAN = 1;
	private final static int WHAT_REFRESH_HISTORY_LINE = 2;

	protected AMap map;
	private RouteOverlayOptions options;
	private RouteSelectListener callback;
	private RoutePolylineWrapper polylineController;
	private RouteCursorPoint carController;
	private List<LatLng> trailPoints;
	private boolean showStandardLine = false;
	protected boolean drawPassedTrace = false;
	private boolean isDriving;
	private CopyOnWriteArrayList<LatLng> routePoints;
	private Marker startMarker;
	private Marker endMarker;
	private boolean autoFollow = true;
	/**
	 * Period in milliseconds of the camera re-fit loop; setRefreshInterval never lets it drop
	 * below 3000.
	 */
	private int refreshInterval = 10000; // 10 sec
	private HandlerThread workerThread;
	private Handler handler;
	/**
	 * Gate for the history-line tick: updateRoute and removePolyline clear it, and only
	 * setDataReady turns it back on.
	 */
	private boolean dataReady = false;
	private UserLocationOverlay userLocationMarker = null;
	private int passedIndex = 0;
	private boolean autoZoomToSpan = true;
	private RouteProgressSink routeData = null;
	private RouteWayPointOverlay traceController;
	private boolean showMarkers = true;
	private LatLng startPoint;
	private LatLng endPoint;
	private LatLng focusPoint;
	private Context context;
	/**
	 * True between ACTION_DOWN and ACTION_UP; while set, the camera loop skips its fit.
	 */
	private boolean isTouching = false;
	private boolean trafficEnabled = false;
	/**
	 * Camera padding in pixels handed to calculateZoomToSpanLevel; options can replace these in
	 * the constructor.
	 */
	private int marginLeft = 200;
	private int marginRight = 200;
	private int marginTop = 300;
	private int marginBottom = 100;
	/**
	 * Last update type from updateRoute; computeBounds reads it in route state 2 to decide whether
	 * the end marker is framed.
	 */
	private int updateType = 0;
	/**
	 * Makes the first non-navigating update fire one immediate camera fit, which also starts the
	 * periodic fit loop.
	 */
	private boolean firstUpdate = true;
	/**
	 * Route state from the latest data or setRouteState; chooses which points computeBounds
	 * frames, and a value of 0 or less stops the camera loop from fitting.
	 */
	private int routeState;
	/**
	 * When true, each navigation-info message also forces a camera fit with arg1 = 1, even if
	 * autoZoomToSpan is off.
	 */
	private boolean forceZoomOnUpdate = true;
	/**
	 * Lets updateRoute keep going and place the car at the raw position when no route location can
	 * be computed.
	 */
	private boolean forceUpdate = false;
	/**
	 * Visibility captured by hide and reapplied by show; they start false, so show before any hide
	 * makes these overlays invisible.
	 */
	boolean startMarkerVisibleSaved = false;
	boolean endMarkerVisibleSaved = false;
	boolean carVisibleSaved = false;
	/**
	 * Additional point framed by computeBounds only on the passenger side (isDriving false).
	 */
	private LatLng extraPoint;
	private int subState;
	private int cameraMode;

	public final void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * Without options, no controllers are created, so updateRoute returns at once and most methods
	 * do nothing; the worker thread still starts.
	 */
	public RouteTrackSource(Context context, AMap map, RouteOverlayOptions options,
					 LatLng startPoint, LatLng endPoint,
					 RouteSelectListener callback, boolean isDriving,
					 boolean showStandardLine, boolean showMarkers) {
		this.map = map;
		this.options = options;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.context = context;
		this.callback = callback;
		this.isDriving = isDriving;
		this.showStandardLine = showStandardLine;
		this.showMarkers = showMarkers;
		routePoints = new CopyOnWriteArrayList<LatLng>();
		if (this.map != null) {
			this.map.addOnMapTouchListener(this);
		}
		if (this.options != null) {
			autoZoomToSpan = this.options.isAutoZoomToSpanEnable();
			polylineController = new RoutePolylineWrapper(this.map,
					this.options,
					this,
					callback,
					isDriving,
					this.showStandardLine);
			traceController = new RouteWayPointOverlay(this.map,
					this.options);
			drawPassedTrace = this.options.isDrawPassedTrace();

			// Supplies a default car 3D model when 3D mode is on but the caller gave no model
			// options.
			if (this.options.is3DModeOpen()
					&& this.options.getGl3DModelOptions() == null) {
				this.options.setGL3DModelOptions(RouteUtil
						.buildCarModelOptions(this.context));
			}

			carController = new RouteCursorPoint(this.map, this, this.options);
			if (this.options.getIgnoreCarAnimationDistance() > 0) {
				int distanceTobeIgnored = this.options.getIgnoreCarAnimationDistance();
				if (carController != null) {
					carController.setSmoothDistanceLimit(distanceTobeIgnored);
				}
			}
			// The driver side animates the car over the upload interval, and the passenger side
			// over the refresh interval; updateRoute later replaces this with a clamped value.
			if (isDriving) {
				carController.setDurationMs((long) this.options.getIntervalUploadDriverPosition());
			} else {
				carController.setDurationMs((long) this.options.getIntervalRefreshDriverPosition());
			}
			// A left margin of -1 means the caller set no margins, so the built-in defaults stay.
			if (this.options.getMarginLeft() != -1) {
				this.setMargins(this.options.getMarginLeft(),
						this.options.getMarginRight(),
						this.options.getMarginTop(),
						this.options.getMarginBottom());
			}
			if (isDriving) {
				userLocationMarker = new UserLocationOverlay(this.map,
						this.options.getUserLocationIcon());
			}
			this.forceZoomOnUpdate = this.options.isForceZoomToSpanWhenRouteUpdate();
			createStartMarker();
			createEndMarker();
		}
		// The handler is bound to this thread's looper, so handleMessage, scheduleRefresh and the
		// camera fits it triggers run off the main thread.
		workerThread = new HandlerThread("RouteOverlay");
		workerThread.start();
		handler = new Handler(workerThread.getLooper()) {

			@Override
			public final void handleMessage(Message msg) {
				try {
					switch (msg.what) {
						// With traffic enabled and segments present, the segments are applied
						// first, and the history tick starts only if a car position exists;
						// otherwise the tick starts anyway.
						case WHAT_NAVI_INFO_RETRIEVED:
							if (routeData != null) {
								List<RouteSegmentData> segments = routeData
										.getNaviPaths();
								boolean segmentsAvailable = trafficEnabled
										&& segments != null
										&& segments.size() > 0;
								if (segmentsAvailable) {
									polylineController
											.setRouteSegments(segments);
									if (routeData.getCarPosition() != null) {
										scheduleRefresh(true);
									}
								} else {
									scheduleRefresh(true);
								}
								// arg1 = 1 marks this fit as forced, so it runs even when
								// autoZoomToSpan is false.
								if (forceZoomOnUpdate) {
									sendDelayedMessage(WHAT_ZOOM_TO_SPAN, 0, 1);
								}
							}
							break;
						case WHAT_ZOOM_TO_SPAN:
							// Prefers the polyline's own fit when its route has changed, and
							// otherwise uses the bounds from computeBounds.
							if (!isTouching && routeState > 0) {
								if ((autoZoomToSpan || msg.arg1 > 0)) {
									if (polylineController != null
											&& polylineController
											.isRouteUpdated()) {
										polylineController.zoomToSpan();
									} else if (carController != null) {
										zoomToSpan();
									}
								}
							}
							// Reposts itself whether or not it fitted, so the loop keeps running
							// until the handler is cleared.
							sendDelayedMessage(WHAT_ZOOM_TO_SPAN,
									refreshInterval, 0);
							break;
						case WHAT_REFRESH_HISTORY_LINE:
							scheduleRefresh(false);
							break;
					}
				} catch (Throwable e) {
					// Errors are only printed, so a failing message never stops the worker thread.
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * Adds the start marker only when markers are enabled and a start point exists; an invalid or
	 * missing icon falls back to a bundled asset.
	 */
	private void createStartMarker() {
		if (showMarkers
				&& startPoint != null) {
			BitmapDescriptor navigationStartBitmap = null;
			if (options != null) {
				navigationStartBitmap = options
						.getStartPointDescriptor();
			}
			if (!RouteUtil
					.isValidBitmapDescriptor(navigationStartBitmap)) {
				navigationStartBitmap = BitmapDescriptorFactory
						.fromAsset("amap_sctx_start.png");
			}
			startMarker = map
					.addMarker(new MarkerOptions()
							.position(startPoint)
							.title("start")
							.snippet("start point")
							.icon(navigationStartBitmap));
		}
	}

	/**
	 * Same as createStartMarker but for the end point and its own fallback asset.
	 */
	private void createEndMarker() {
		if (showMarkers
				&& endPoint != null) {
			BitmapDescriptor navigationEndBitmap = null;
			if (options != null) {
				navigationEndBitmap = options
						.getEndPointDescriptor();
			}
			if (!RouteUtil
					.isValidBitmapDescriptor(navigationEndBitmap)) {
				navigationEndBitmap = BitmapDescriptorFactory
						.fromAsset("amap_sctx_end.png");
			}
			endMarker = map
					.addMarker(new MarkerOptions()
							.position(endPoint)
							.title("end")
							.snippet("end point")
							.icon(navigationEndBitmap));
		}
	}

	public final synchronized void updateRoute(RouteProgressSink data, boolean isNavigating,
								  int updateType, boolean toGustureZoom) {
		updateRoute(data, isNavigating, updateType, toGustureZoom, false);
	}

	/**
	 * Without options, the car animation interval defaults to 10000 ms; otherwise the driver or
	 * passenger interval is used, as in the constructor.
	 */
	public final synchronized void updateRoute(RouteProgressSink data,
										 boolean isNavigating, int updateType, boolean toGustureZoom,
										 boolean noUpdate) {
		int interval = 10000;
		if (options != null) {
			interval = isDriving ? options.getIntervalUploadDriverPosition() : options.getIntervalRefreshDriverPosition();
		}
		updateRoute(data, isNavigating, updateType, toGustureZoom, noUpdate, interval, true);
	}

	public final synchronized void updateRoute(RouteProgressSink data, boolean isNavigating,
										 int updateType, boolean toGustureZoom, boolean noUpdate, int interval, boolean doSmooth) {
		updateRoute(data, isNavigating, updateType, toGustureZoom, noUpdate, interval, doSmooth, null);
	}
	/**
	 * 路线更新
	 *
	 * @param data             行车路线数据
	 * @param isNavigating     是否处于实时导航模式
	 * @param updateType       更新类型
	 * @param toGustureZoom    从手势回到实时状态
	 * @param noUpdate         不对坐标吸附
	 * @param interval         刷新速率
	 * @param doSmooth         是否启用平滑
	 * @param filteredLocation 头车刷新坐标
	 */
	public final synchronized void updateRoute(RouteProgressSink data, boolean isNavigating,
										 int updateType, boolean toGustureZoom, boolean noUpdate, int interval, boolean doSmooth, LatLng filteredLocation) {
		try {
			if (noUpdate) {
				if (data == null || polylineController == null) {
					return;
				}
			} else {
				if (data == null || data.getCarPosition() == null
						|| polylineController == null || carController == null) {
					return;
				}
			}
			this.routeData = data;
			// Blocks history-line drawing until some caller marks the new data ready with
			// setDataReady.
			this.dataReady = false;
			this.updateType = updateType;

			// Empty or null traffic lists leave the previously applied traffic colours in place.
			List<TrafficStatus> segments = data.getTrafficStatus();

			if (segments != null && segments.size() > 0 && polylineController != null) {
				polylineController.setTrafficStatuses(segments);
			}
			List<LatLng> historyPoints = data.getRoutePoints();
			// A null route list keeps the stored route, so later snapping still has points to use.
			if (historyPoints != null) {
				routePoints.clear();
				routePoints.addAll(historyPoints);
			}
			int state = data.getOrderState();
			this.routeState = state;
			this.subState = data.getSubState();
			if (carController != null) {
				// Clamps the animation interval to 3000–10000 ms, for example 1000 becomes 3000,
				// 20000 becomes 10000 and 5000 stays 5000.
				int corrected = Math.min(interval, 10000);
				corrected = Math.max(3000, corrected);
				carController.setDurationMs(corrected);
			}
			// Route-replacement branch, skipped for order states 1 and 3 and for update type 0.
			// Type 1 redraws the line only while navigating, and other types clear the route and
			// way points. It places the car with smoothing and returns early, so no snapping and
			// no handler messages follow.
			if (!noUpdate && historyPoints != null
					&& data.getCarPosition() != null
					&& state != 1
					&& state != 3
					&& updateType != 0) {
				passedIndex = 0;
				if (updateType == 1) {
					if (isNavigating) {
						resetRouteState();
						polylineController.drawRouteLine(historyPoints);
					}
				} else {
					resetRouteState();
					clearPassedTrace();
				}
				carController.setPosition(data.getCarPosition(),
						true);
				return;
			} else if (!noUpdate) {
				// A new multi-point route while navigating pauses the car and clears the old line
				// before the redraw that the navigation-info message starts.
				if (historyPoints != null && historyPoints.size() > 1
						&& isNavigating) {
					if (carController != null) {
						carController.pauseMove();
					}
					resetRouteState();
				}
				// A copy of the remaining points is kept so getRemainingPoints can return them; a
				// null list keeps the previous ones.
				List<LatLng> remainingPoints = data.getRemainingPoints();
				if (remainingPoints != null) {
					if (trailPoints == null) {
						trailPoints = new ArrayList<LatLng>();
					}
					trailPoints.clear();
					trailPoints.addAll(remainingPoints);
				}

			}
			if (polylineController != null) {
				polylineController.resumeDrawing();
			}
			LocationInfo carLocation = null;
			if (!noUpdate) {
				int bestIndex = routeData.getPointIndex();
				boolean matched = routeData.isMatchNaviPath();
				// Uses the provider's match when it gives an index; bearing then comes from the
				// stored route segment that starts at that index.
				boolean snapped = matched && bestIndex != -1;
				if (snapped) {
					carLocation = new LocationInfo(routeData.getPointIndex(),
							routeData.getCarPosition(),
							true);
					if (!RouteUtil.isEmptyList(routePoints)) {
						carLocation.setBearing(RouteUtil.calcBearing(routePoints.get(bestIndex),
								routePoints.get(bestIndex + 1)));
					}
				} else {
					// Otherwise the car is projected onto the new route with the data's bearing,
					// or onto the stored route with smoothing forced when the new route has fewer
					// than two points.
					if (historyPoints != null && historyPoints.size() > 1) {
						carLocation = RouteUtil.nearestPointOnRoute(historyPoints,
								data,
								isNavigating,
								toGustureZoom, filteredLocation);
						if (carLocation != null) {
							carLocation.setBearing(routeData.getBearing());
						}
					} else {
						carLocation = RouteUtil
								.nearestPointOnRoute(routePoints,
										data,
										isNavigating,
										toGustureZoom, filteredLocation);
						doSmooth = true;
					}
				}
				if (carLocation == null && !forceUpdate) {
					return;
				}
				// Before the car overlay exists and while there is no route, the car is just
				// placed at focusPoint; focusPoint keeps its last value when no location was
				// found.
				boolean notStartedYet = carController.getOverlay() == null
						&& (historyPoints == null || historyPoints.size() == 0);
				if (notStartedYet) {
					if (carLocation != null) {
						focusPoint = carLocation.getPosition();
					}
					carController.setPosition(focusPoint,
							doSmooth);
					return;
				}
			}
			// On-route locations animate along the line only if the car is following or navigation
			// is live; other locations are set directly.
			boolean moveAlongRoute = !noUpdate
					&& carLocation != null
					&& carLocation.isOnRoute()
					&& (carController.isFollowing() || isNavigating);
			if (noUpdate) {
				;
			} else if (moveAlongRoute) {
				carController.updatePosition(carLocation, isNavigating, state,
						doSmooth);
			} else if (carLocation != null) {
				// Coming back from a user gesture clears the line without a full reset and forces
				// a smooth move.
				if (toGustureZoom) {
					removePolyline(false);
					doSmooth = true;
				}
				carController.setPosition(carLocation.getPosition(), doSmooth);
			} else if (forceUpdate) {
				carController.setPosition(data.getCarPosition(), true);
			}
			// While navigating, the pending history tick is cancelled and the navigation-info
			// message runs at once, which restarts the tick; outside navigation only the first
			// update triggers a camera fit.
			if (isNavigating && this.handler != null) {
				this.handler.removeMessages(WHAT_REFRESH_HISTORY_LINE);
				sendDelayedMessage(WHAT_NAVI_INFO_RETRIEVED, 0, 0);
			} else if (firstUpdate) {
				sendDelayedMessage(WHAT_ZOOM_TO_SPAN, 0, 0);
				firstUpdate = false;
			}

		} catch (Throwable e) {
			e.printStackTrace();
			// Failures are reported and swallowed, so a bad snapshot leaves the previous drawing
			// in place.
			ErrorReporter.report(e, this
					.getClass().getSimpleName(), "updateData");
		}
	}

	public final void setSegments(List<TrafficStatus> data) {
		if (data != null && data.size() > 0 && polylineController != null) {
			polylineController.setTrafficStatuses(data);
		}
	}

	/**
	 * Resets the car, empties the remaining points and fully clears the route line; the stored
	 * route points are kept.
	 */
	public final void resetRouteState() {
		if (carController != null) {
			carController.reset();
		}
		if (trailPoints != null) {
			trailPoints.clear();
		}
		removePolyline(true);
	}

	private void clearPassedTrace() {
		if (traceController != null) {
			traceController.clearMarkers();
		}
	}

	/**
	 * Destroys the car and clears the lines but keeps the controllers, markers and worker thread,
	 * unlike destroy.
	 */
	public final void removeFromMap() {
		try {
			dataReady = false;
			if (polylineController != null) {
				polylineController.reset();
			}
			if (carController != null) {
				carController.destroy();
			}
			if (polylineController != null) {
				polylineController.removeWalkPolyline();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.report(e, this
					.getClass().getSimpleName(), "removeFromMap");
		}
	}

	/**
	 * Saves each overlay's current visibility before hiding it, so show can bring back the same
	 * state.
	 */
	public final void hide() {
		if (this.startMarker != null) {
			startMarkerVisibleSaved = this.startMarker.isVisible();
			this.startMarker.setVisible(false);
		}
		if (this.endMarker != null) {
			endMarkerVisibleSaved = this.endMarker.isVisible();
			this.endMarker.setVisible(false);
		}
		if (this.polylineController != null) {
			this.polylineController.saveVisibility();
		}
		if (this.carController != null) {
			carVisibleSaved = this.carController.isVisible();
			this.carController.setVisible(false);
		}
	}

	public final void show() {
		if (this.startMarker != null) {
			this.startMarker.setVisible(startMarkerVisibleSaved);
		}
		if (this.endMarker != null) {
			this.endMarker.setVisible(endMarkerVisibleSaved);
		}
		if (this.polylineController != null) {
			this.polylineController.restoreVisibility();
		}
		if (this.carController != null) {
			this.carController.setVisible(carVisibleSaved);
		}
	}

	public final void resumeRoute() {
		if (this.map != null) {
			if (this.polylineController != null) {
				this.polylineController.zoomToSpan();
			}
		}
	}

	/**
	 * Creates the start marker lazily on first use, then moves it to the new point.
	 */
	public final void setStartPoint(LatLng latLng) {
		try {
			this.startPoint = latLng;
			if (this.startMarker == null) {
				createStartMarker();
			}
			SdkLog.debug(this.isDriving, "RouteOverlay setStartPoint " + (latLng != null? latLng.toString(): null), LogEntry.create(null,
					new LogLocation(false,
							"SCTXRouteOverlay",
							"setStartPoint")));
			this.startMarker.setPosition(this.startPoint);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final void setEndPoint(LatLng latLng) {
		try {
			this.endPoint = latLng;
			if (this.endMarker == null) {
				createEndMarker();
			}
			SdkLog.debug(this.isDriving, "RouteOverlay setEndPoint " + (latLng != null? latLng.toString(): null), LogEntry.create(null,
					new LogLocation(false,
							"SCTXRouteOverlay",
							"setEndPoint")));
			this.endMarker.setPosition(this.endPoint);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final void setStartMarkerVisible(boolean visible) {
		if (this.startMarker != null) {
			this.startMarker.setVisible(visible);
		}
	}

	public final BasePointOverlay getCarOverlay() {
		return carController != null ? carController.getOverlay() : null;
	}

	public final Marker getStartMarker() {
		return startMarker;
	}

	public final Marker getEndMarker() {
		return endMarker;
	}

	public final void setRefreshInterval(int interval) {
		// Example: 1000 becomes 3000, while 5000 stays 5000.
		this.refreshInterval = interval < 3000 ? 3000 : interval;
	}

	public final void setMargins(int left, int right, int top, int bottom) {
		SdkLog.debug(this.isDriving, TAG + " setMargin left:" + left +
				" right:" + right + " top:" + top + " bottom:" + bottom, LogEntry.create(null,
				new LogLocation(false,
						"SCTXRouteOverlay",
						"setNavigationLineMargin")));
		this.marginLeft = left;
		this.marginRight = right;
		this.marginTop = top;
		this.marginBottom = bottom;
	}

	public final void updatePolyline(List<LatLng> points) {
		if (polylineController != null) {
			polylineController.drawWalkLine(points);
		}
	}

	public final void clearPolyline() {
		if (polylineController != null) {
			polylineController.removeWalkPolyline();
		}
	}

	public final void setUserLocation(LatLng latLng) {
		if (userLocationMarker != null) {
			userLocationMarker.updatePosition(latLng);
		}
	}

	public final void hideUserLocation() {
		if (userLocationMarker != null) {
			userLocationMarker.remove();
		}
	}

	public final void clearRoute() {
		removePolyline(true);
	}

	/**
	 * reset is passed through to the polyline controller; updateRoute passes false after a gesture
	 * and true elsewhere.
	 */
	private void removePolyline(boolean reset) {
		try {
			dataReady = false;
			if (polylineController != null) {
				polylineController.clearRoute(reset);
			}
		} catch (Throwable e) {
			ErrorReporter.report(e, this
					.getClass().getSimpleName(), "removeRoutePolyline");
		}
	}

	/**
	 * Clears the route line, the walk line and the way points, and hides the car without
	 * destroying it.
	 */
	public final void reset() {
		try {
			removePolyline(true);
			clearPolyline();
			clearPassedTrace();
			if (carController != null) {
				carController.setVisible(false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final void enableFollow() {
		autoFollow = true;
	}

	public final RouteCursorPoint getCarController() {
		return carController;
	}

	public final CopyOnWriteArrayList<LatLng> getPolylinePoints() {
		return this.routePoints;
	}

	public final List<LatLng> getRemainingPoints() {
		return this.trailPoints;
	}

	public final void setDrawPassedTrace(boolean enable) {
		this.drawPassedTrace = enable;
		if (polylineController != null) {
			polylineController.hidePassedLine(this.drawPassedTrace);
		}
	}

	public final boolean isDrawPassedTrace() {
		return this.drawPassedTrace;
	}

	public final boolean isAutoFollow() {
		return autoFollow;
	}

	public final void setDataReady(boolean ready) {
		this.dataReady = ready;
	}

	/**
	 * On release, the camera fit is rescheduled a full refreshInterval later, replacing any
	 * pending one, so the view is not pulled back right after a drag.
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isTouching = true;
				break;
			case MotionEvent.ACTION_UP:
				if (this.autoZoomToSpan) {
					sendDelayedMessage(WHAT_ZOOM_TO_SPAN, refreshInterval, 0);
				}
				isTouching = false;
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces all existing way-point markers with the given list.
	 */
	public final void showTips(List<GuidePoint> tips, boolean simplify) {
		if (traceController != null) {
			traceController.clearMarkers();
			traceController.addWayPoints(tips, simplify);
		}
	}

	public final void showTips(List<GuidePoint> tips) {
		showTips(tips, false);
	}

	/**
	 * Draws under this object's lock so it never runs in the middle of a synchronized updateRoute.
	 * It reposts itself every 120 ms even when nothing is drawn, so once started the loop lasts
	 * until its message is removed or the looper quits.
	 */
	private void scheduleRefresh(boolean smooth) {
		synchronized (RouteTrackSource.this) {
			if (dataReady && polylineController != null
					&& routePoints.size() > 0) {
				polylineController.drawHistoryLineTick(smooth);
			}
		}
		sendDelayedMessage(WHAT_REFRESH_HISTORY_LINE, 120, 0);
	}

	/**
	 * Removing pending messages of the same code first keeps at most one of each kind queued;
	 * after destroy the handler is null and this does nothing.
	 */
	private void sendDelayedMessage(int what, long delay, int arg) {
		if (handler != null) {
			handler.removeMessages(what);
			Message message = handler.obtainMessage();
			message.what = what;
			message.arg1 = arg;
			handler.sendMessageDelayed(message, delay);
		}
	}

	public final void setExtraPoint(LatLng point) {
		this.extraPoint = point;
	}

	public final void setRouteState(int newOne) {
		this.routeState = newOne;
	}

	public final void setAutoZoomToSpan(boolean set) {
		this.autoZoomToSpan = set;
	}

	public final void setForceZoomOnUpdate(boolean set) {
		this.forceZoomOnUpdate = set;
	}

	public final void setPolylineTexture(String id) {
		if (polylineController != null) {
			polylineController.selectRouteById(id);
		}
	}

	public final void enableTrafficUpdate() {
		this.trafficEnabled = true;
	}

	/**
	 * Fits the bounds from computeBounds within the margins, caps the zoom at the configured
	 * maximum (17 without options, so a computed 18.5 becomes 17), and resets bearing and tilt to
	 * 0.
	 */
	public final void zoomToSpan() {
		if (this.map == null) {
			return;
		}
		try {
			LatLngBounds latLngBounds = computeBounds();
			if (SdkLog.verbose) {
				SdkLog.debug(this.isDriving, TAG + " zoomToSpan left:" + marginLeft +
						" right:" + marginRight + " top:" + marginTop + " bottom:" + marginBottom,
						LogEntry.create(null,
								new LogLocation(false,
										"SCTXRouteOverlay",
										"zoomToSpan")));
			}
			if (latLngBounds != null) {
				Pair<Float, LatLng> result = this.map.calculateZoomToSpanLevel(marginLeft,
						marginRight, marginTop, marginBottom,
						latLngBounds.southwest, latLngBounds.northeast);
				if (result != null) {
					float maxZoom = 17.0F;
					if (options != null) {
						maxZoom = options
								.getMaxZoomLevelForAutoZoomToSpan();
					}
					float zoom = Math.min(result.first, maxZoom);
					LatLng center = result.second;
					map.animateCamera(CameraUpdateFactory
							.newCameraPosition(CameraPosition.builder()
									.target(center).zoom(zoom).bearing(0f)
									.tilt(0f).build()));
				}
			}
		} catch (Throwable e) {
			ErrorReporter.report(e, this
					.getClass().getSimpleName(), "zoomSCTXSpan");
		}
	}

	/**
	 * Picks which points to frame from routeState. States 0 and 4 frame start and end; 1 adds the
	 * car and the route left to travel; 2 frames the car and start; 3 frames the car, route and
	 * end; 5 frames the car. Driver and passenger sides then add or drop points. For example,
	 * state 1 on the passenger side with cameraMode 1 frames only the start and the extra point.
	 * Any other state returns null, so no fit happens.
	 */
	private LatLngBounds computeBounds() {
		LatLngBounds result = null;
		BoundsFlags flags = null;
		switch (routeState) {
			case 0:
			case 4:
				flags = new BoundsFlags();
				flags.includeStart = true;
				flags.includeEnd = true;
				break;
			case 1:
				flags = new BoundsFlags();
				flags.includeCar = true;
				flags.includeRoute = true;
				flags.includeStart = true;
				if (isDriving) {
					if (subState == 1) {
						flags.includeStart = false;
					}
				} else {
					flags.includeExtra = true;
					if (this.cameraMode != 0) {
						flags.includeCar = false;
						flags.includeRoute = false;
					}
				}
				break;
			case 2: {
				flags = new BoundsFlags();
				flags.includeCar = true;
				flags.includeStart = true;
				if (isDriving) {
					flags.includeRoute = true;
					if (updateType == 1) {
						flags.includeEnd = true;
					}
				} else {
					flags.includeExtra = true;
				}
				break;
			}
			case 3:
				flags = new BoundsFlags();
				flags.includeCar = true;
				flags.includeRoute = true;
				flags.includeEnd = true;
				break;
			case 5:
				flags = new BoundsFlags();
				flags.includeCar = true;
				if (!isDriving) {
					flags.includeExtra = true;
				}
				break;
			default:
				break;
		}
		if (flags != null) {
			LatLngBounds.Builder latLngBoundsBuilder = LatLngBounds.builder();
			if (flags.includeStart) {
				latLngBoundsBuilder
						.include(this.startMarker == null ? null
								: this.startMarker.getPosition());
			}
			if (flags.includeEnd) {
				latLngBoundsBuilder
						.include(this.endMarker == null ? null
								: this.endMarker.getPosition());
			}
			if (flags.includeCar && carController != null) {
				latLngBoundsBuilder.include(carController.getPosition());
			}
			if (flags.includeRoute) {
				synchronized (RouteTrackSource.this) {
					if (null != routePoints
							&& routePoints.size() > 0) {
						// Only route points after the car's passed index are framed, so the part
						// already driven does not widen the view.
						int index = 0;
						if (carController != null) {
							index = carController.getPassedIndex();
							index += 1;
						}
						for (int i = index; i < routePoints.size(); i++) {
							latLngBoundsBuilder.include(routePoints.get(i));
						}
					}
				}
			}
			if (flags.includeExtra && this.extraPoint != null) {
				latLngBoundsBuilder.include(this.extraPoint);
			}
			result = latLngBoundsBuilder.build();
		}
		return result;
	}

	/**
	 * Applies the new camera mode at once by refitting, instead of waiting for the next loop.
	 */
	public final void setCameraMode(int mode) {
		this.cameraMode = mode;
		zoomToSpan();
	}

	/**
	 * Sets visibility on both the raw overlay and its controller.
	 */
	private void setOverlayVisible(boolean visible) {
		BasePointOverlay car = getCarOverlay();
		if (car != null) {
			car.setVisible(visible);
		}
		RouteCursorPoint controller = getCarController();
		if (controller != null) {
			controller.setVisible(visible);
		}
	}

	/**
	 * Quitting the looper and nulling the handler stops all three message loops; later calls that
	 * post messages become no-ops.
	 */
	public final void destroy() {
		try {
			removeFromMap();
			if (workerThread != null) {
				workerThread.getLooper().quit();
				handler = null;
			}
			if (map != null) {
				map.removeOnMapTouchListener(this);
			}
			if (polylineController != null) {
				polylineController.destroy();
				polylineController = null;
			}
			if (carController != null) {
				carController.destroy();
				carController = null;
			}
			if (startMarker != null) {
				startMarker.remove();
				startMarker = null;
			}
			if (endMarker != null) {
				endMarker.remove();
				endMarker = null;
			}
			if (routePoints != null) {
				routePoints.clear();
			}
			if (trailPoints != null) {
				trailPoints.clear();
			}
			if (traceController != null) {
				traceController.destroy();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.report(e, this
					.getClass().getSimpleName(), "destroy");
		}
	}

	/**
	 * Re-reads the zoom flags from options, which must be non-null here, shows the car and refits
	 * at once.
	 */
	public final void restore() {
		setOverlayVisible(true);
		this.autoZoomToSpan = options.isAutoZoomToSpanEnable();
		this.forceZoomOnUpdate = options.isForceZoomToSpanWhenRouteUpdate();
		zoomToSpan();
	}

	/**
	 * Hides the car and turns off both zoom flags; the camera loop keeps running, but its unforced
	 * messages no longer fit.
	 */
	public final void suspend() {
		setOverlayVisible(false);
		this.autoZoomToSpan = false;
		this.forceZoomOnUpdate = false;
	}

}
