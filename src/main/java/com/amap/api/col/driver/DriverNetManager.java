/*
 * Driver-side network layer that turns push messages and socket events into numbered results,
 * uploads order info, vehicle location and route tracks, and runs user-info, route and
 * history-trace queries. It inherits orderId, orderProperty, context and isDriver, and posts
 * outcomes through postResult under a result type per operation. Most requests run on TaskExecutor
 * and report back by posting. uploadRouteTrackSync and getHistoryPoints instead block the calling
 * thread. uploadTrack keeps its throttling and route-upload flags on the DriverRouteState taken
 * from the controller, so the order of its successful calls decides what later calls send.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.sctx.CarInfo;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.SCTXRelayOrderInfo;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.amap.sctx.trace.SCTXTraceResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DriverNetManager extends WebSocketManager {

	 /**
	  * Source of order state, the navigation instance, way points, relay users and error
	  * callbacks; the constructor dereferences it at once.
	  */
	 private DriverController controller = null;
	 /**
	  * Read once from controller.getOrderInfo() at construction; reportState takes sequence,
	  * status, POIs and lastCoordinate from it, and log entries take its status.
	  */
	 private final DriverRouteState orderState;
	 
	 @Override
	 protected final void onPushMessage(PushMessage pushMessage) {
     	int resultType = -1;
     	if (pushMessage != null) {
     		final String dataType = pushMessage.getDataType();
     		LogLocation logLocation = new LogLocation(false, "DriverNetManager", "onReceiveAPushMessage");
     		OrderInfo orderInfo = new OrderInfo(orderId, 0);
     		LogEntry logEntry = LogEntry.create(orderInfo, logLocation);

     		if ("0_0".equals(dataType)) {
     			SdkLog.info(isDriver, "司机端，收到途经点push消息", logEntry);
     			resultType = 1100;
     		} else if ("dt_selectpath".equals(dataType)) {
     			SdkLog.info(isDriver, "司机端，收到选路push消息", logEntry);
     			resultType = 1101;
     		} else if ("0_3".equals(dataType)) {
     			SdkLog.info(isDriver, "司机端，收到push的UserInfo消息", logEntry);
     			resultType = 1102;
     		}

     		if (resultType != -1) {
     			// Type 1100 is posted twice with the same data, first with the third argument
     			// false and then true; the other two types post once with true.
     			if (resultType == 1100) {
     				postResult(1100, pushMessage.getData(), false, 100);
     			}
     			postResult(resultType, pushMessage.getData(), true, 100);
    		 }
    	 }
     }
     
	 @Override
	 protected final void onSocketEvent(int errorCode, String errorDetail, String exception) {
			RouteUploadResult errorResult = new RouteUploadResult();
			errorResult.code = errorCode;
			errorResult.message = errorDetail;
			errorResult.detail = exception;
			
			postResult(3002, errorResult, false, 0);
	 }
	
     public DriverNetManager(DriverController drivercontroller, Context context) {
         super(context);
         // Set before any method runs, since every log call here passes isDriver.
         isDriver = true;
         this.controller = drivercontroller;
         orderState = controller.getOrderInfo();
     }
     
     /**
      * The flag picks the optional parts: 0 sends way points plus start and end POIs, 1 only way
      * points, 3 only the POIs; any other value, such as 2, sends neither. Order id, type, status,
      * driver position and timestamp are always set, and the upload itself runs in the background
      * through uploadOrderInfo.
      */
     public final void reportState(int flag) {
         OrderInfoUploadParams orderInfoUploadParams = new OrderInfoUploadParams();
         orderInfoUploadParams.orderId = orderId;
         orderInfoUploadParams.orderType = orderState.sequence;
         orderInfoUploadParams.orderStatus = orderState.status;
         
         switch (flag) {
	         case 0:
     		     orderInfoUploadParams.viaPoints = controller.getWayPointManager().getWayPoints();
     		     
	        	 orderInfoUploadParams.startPoi = orderState.startPoi;
	        	 orderInfoUploadParams.endPoi = orderState.endPoi;
	        	 break;
	         case 1:
	        	 orderInfoUploadParams.viaPoints = controller.getWayPointManager().getWayPoints();
	        	 break;
	         case 3:
	        	 orderInfoUploadParams.startPoi = orderState.startPoi;
	        	 orderInfoUploadParams.endPoi = orderState.endPoi;
	        	 break;
         }
         
         orderInfoUploadParams.driverPosition = orderState.lastCoordinate;
         orderInfoUploadParams.timestamp = RouteUtil.currentTimeString();
         uploadOrderInfo(orderInfoUploadParams);
     }
     
     /**
      * The controller is told first, then a select-route message carrying a fresh UUID, the error
      * code and its name goes out through uploadExchange.
      */
     public final void notifyError(int errorCode) {
    	 String errorName = SCTXConfig.getErrorDetail(errorCode);

    	 if (controller != null) {
    		 controller.onRouteError(errorCode, errorName);
    	 }
    	 
    	 String pushMessage = ResponseBuilder.buildSelectRouteJson("", UUID.randomUUID().toString(), 0, errorCode, errorName, null);
    	 uploadExchange(pushMessage);
     }
     
     /**
      * Builds the log context on the caller's thread and uploads on TaskExecutor; request failures
      * and other throwables are only logged and nothing is posted, and a failure to schedule is
      * caught by the outer catch.
      */
     public final void uploadOrderInfo(final OrderInfoUploadParams params) {
    	 final OrderInfo orderInfo = new OrderInfo(params.orderId, params.orderStatus);
         final LogLocation logLocation = new LogLocation(false, "DriverNetManager", "uploadOrderInfo");
         
         try {
            TaskExecutor.getInstance().execute(new Runnable() {
                 public final void run() {
                     try {
                         logLocation.setExtra(params.toString());
                         SdkLog.info(isDriver, "上传订单信息", LogEntry.create(orderInfo, logLocation));
                         
                         OrderInfoParcel parcel = new OrderInfoParcel(params);
                         new SCTXOrderInfoUploadHandler(context, parcel).execute();
                     } catch (RequestException e) {
                    	 SdkLog.error(isDriver, "上传订单信息, 失败！！", LogEntry.create(orderInfo, logLocation), e);
                     } catch (Throwable e) {
                    	 SdkLog.error(isDriver, "上传订单信息, 出现异常！！", LogEntry.create(orderInfo, logLocation), e);
                     }
                 }
             });
         } catch (Throwable e) {
        	 SdkLog.error(isDriver, "uploadOrderInfo", LogEntry.create(orderInfo, logLocation), e);
         }
     }
     
     /**
      * Returns without a request when the controller is null, the order state is above 2 or
      * orderId is empty; for example state 3 skips the query entirely.
      */
     public final void queryUserInfo() {
     	try {
     		if (controller == null) {
     			return;
     		}
     		int state = controller.getOrderState();
     		if (state > 2 || TextUtils.isEmpty(orderId)) {
     			return;
     		}
     		final UserIdParam param = new UserIdParam(orderId);

			TaskExecutor.getInstance().execute(new Runnable() {
				public final void run() {
					// Starts null so the finally block can always post: a RequestException yields
					// a result holding its code and message, while any other throwable posts null
					// under 3000.
					UserInfoQueryResult result = null;
					LogEntry logEntry = LogEntry.create(new OrderInfo(orderId, orderState.status), new LogLocation(false, "DriverNetManager", "queryUserInfo"));
					try {
						result = (UserInfoQueryResult) new UserInfoQueryRequest(context, param).execute();
					} catch (RequestException requestException) {
						result = new UserInfoQueryResult();
						result.code = requestException.getErrorCode();
						result.message = requestException.getErrorMessage();
						SdkLog.warn(isDriver, "司机端，请求乘客位置失败，错误码：" + requestException.getErrorCode(), logEntry);
					} catch (Throwable throwable) {
						SdkLog.warn(isDriver, "司机端，请求乘客位置失败， 异常信息：" + throwable.getMessage(), logEntry);
					} finally {
						postResult(3000, result, false, 0);
					}
				}
			});
     	} catch (Throwable throwable) {
     		SdkLog.error(isDriver, "queryUserInfo 异常！", LogEntry.create(new OrderInfo(orderState.orderId, orderState.status), new LogLocation(false, "DriverNetManager", "queryUserInfo")), throwable);
         }
     }
     
     /**
      * Needs the navigation instance for the SDK and route versions and returns silently without
      * it; the result is posted under 3001 the same way queryUserInfo posts, null after an
      * unexpected throwable.
      */
     public final void queryRouteByOrderId() {
 		try {
 			if (controller == null) return;
 			final RouteQueryParams queryParams = new RouteQueryParams();
 			queryParams.setOrderId(orderId);

 			AMapNavi navi = controller.getAMapNavi();
 			if (navi == null) {
 				return;
 			}
 			queryParams.setSdkVersion(navi.getRouteSdkVersion());
 			queryParams.setRouteVersion(navi.getRouteVersion());

 			TaskExecutor.getInstance().execute(new Runnable() {
 				public final void run() {
		           QueryRouteIdResult result = null;
 					LogLocation logLocation = new LogLocation(false, "DriverNetManager", "queryRouteBinByOrderId");
 					OrderInfo orderInfo = new OrderInfo(orderId, 0);
 					LogEntry logEntry = LogEntry.create(orderInfo, logLocation);
 					try {
 						SdkLog.info(isDriver, "根据订单号查询路线", logEntry);

 						result = (QueryRouteIdResult) new RouteQueryTask(context, queryParams).execute();
 					} catch (RequestException requestException) {
 						result = new QueryRouteIdResult();
 						result.code = requestException.getErrorCode();
 						result.message = requestException.getErrorMessage();
 						SdkLog.warn(isDriver, "根据订单号查询路线失败，错误码：" + requestException.getErrorCode(), logEntry);
 					} catch (Throwable throwable) {
 						SdkLog.warn(isDriver, "根据订单号查询路线失败，异常信息：" + throwable.getMessage(), logEntry);
 					} finally {
 						postResult(3001, result, false, 0);
 					}
 				}
 			});
 		} catch (Throwable ex) {
 			ErrorReporter.report(ex, "DriverNetManager", "queryRouteBinByOrderId");
 		}
 	}
 
    /**
     * Runs on the caller's thread and blocks it for the request. The result type comes from the
     * content: non-empty points give 3003, else non-null traffic gives 3004, else it stays 3002
     * with no info log. A track with 5 points and traffic posts 3003, since points are checked
     * first.
     */
    private boolean uploadRouteTrackSync(RouteTrackUploadParams routeTrackData) {
    	LogLocation logLocation = new LogLocation(false, "DriverNetManager", "uploadRouteTrackSync");
    	RouteUploadResult uploadResult = null;
    	int resultType = 3002;
    	OrderInfo orderInfo = null;
    	String info = "";
    	
    	try {
    		if (routeTrackData.getTrackInfo() != null) {
    			orderInfo = new OrderInfo(routeTrackData.getTrackInfo().orderId, routeTrackData.getTrackInfo().orderStatus);
    		}
    		if ((routeTrackData.getTrackInfo().points != null) && (routeTrackData.getTrackInfo().points.size() > 0)) {
    			info = "上传轨迹数据";
                resultType = 3003;
            } else if (routeTrackData.getTrackInfo().trafficStatus != null) {
            	info = "上传路况数据";
            	resultType = 3004;
            }
    		if (!TextUtils.isEmpty(info)) {
    			SdkLog.info(isDriver, info, LogEntry.create(orderInfo, logLocation));
    		} 
    		uploadResult = (RouteUploadResult)new RouteTrackUploadRequest(context, routeTrackData).execute();
    	} catch (RequestException exception) {
    		uploadResult = new RouteUploadResult();
    		// The exception's own code is only logged; the posted result always carries 1000, so
    		// the method returns false.
    		uploadResult.code = 1000;
    		uploadResult.message = exception.getErrorMessage();
    		
    		SdkLog.warn(isDriver, info + "失败！错误码：" + exception.getErrorCode(), LogEntry.create(orderInfo, logLocation));
    	} catch (Throwable throwable) {
    		ErrorReporter.report(throwable, "DriverNetManager", "uploadRouteTrackSync");
    	} finally {
    		postResult(resultType, uploadResult, false, 0);
    	}
    	
    	// An unexpected throwable leaves uploadResult null, which counts as code 1000 and returns
    	// false. Only codes 0 and 10000 count as success.
    	int result = uploadResult != null ? uploadResult.code : 1000;
        if (result == 0 || result == 10000) {
        	return true;
        } else {
        	SdkLog.warn(isDriver, info + "失败！错误码：" + result, LogEntry.create(orderInfo, logLocation));
            return false;
        }
    }
 
	/**
	 * Runs in the background and uploads only when orderProperty, the location, an order id, car
	 * info and a vehicle id are all present; otherwise it returns without sending or logging.
	 */
	public final void uploadLocation(final Location location) {
 		try {
 			TaskExecutor.getInstance().execute(new Runnable() {
 				public final void run() {
 					try {
 						if (orderProperty != null) {
 							CarInfo carInfo = orderProperty.getCarInfo();
 							if ((location != null) && (!TextUtils.isEmpty(orderProperty.getOrderId())) && (carInfo != null) && (!TextUtils.isEmpty(carInfo.getVehicleID()))) {
 								VehicleUploadData uploadRequest = new VehicleUploadData();
 								uploadRequest.key = DeviceUtil.getDeviceId(context);
 								uploadRequest.msgId = UUID.randomUUID().toString();
 								uploadRequest.time = System.currentTimeMillis();
 								uploadRequest.type = "vehicles";
 								
								List<VehicleInfo> vehicleList = new ArrayList<>();
								VehicleInfo vehicleInfo = new VehicleInfo();
								// An empty city falls back to "010".
								vehicleInfo.city = TextUtils.isEmpty(carInfo.getCity()) ? "010" : carInfo.getCity();
								vehicleInfo.vehicleId = carInfo.getVehicleID();
								// coordinates are truncated to six decimal places
								double lat = (int)(location.getLatitude() * 1000000.0D) / 1000000.0D;
								double lng = (int)(location.getLongitude() * 1000000.0D) / 1000000.0D;
								vehicleInfo.location = new LatLng(lat, lng);
								vehicleInfo.orderId = orderProperty.getOrderId();
								vehicleInfo.accuracy = location.getAccuracy();
								vehicleInfo.speed = location.getSpeed();
								vehicleInfo.direction = location.getBearing();
								vehicleInfo.state = 1;
								vehicleInfo.timestamp = location.getTime();
								vehicleInfo.vehicleType = carInfo.getVehicleType();
								vehicleList.add(vehicleInfo);
								uploadRequest.vehicles = vehicleList;
								
 								VehicleUploadParam uploadParam = new VehicleUploadParam(uploadRequest);
 								try {
 									// A RequestException here is dropped without logging or
 									// posting.
 									new VehicleUploadRequest(context, uploadParam).execute();
 								} catch (RequestException requestException) {
 								}
 								return;
 							}
 						}
 					} catch (Throwable ex) {
 						ex.printStackTrace();
 					}
 				}
 			});
 		} catch (Throwable e) {
 			e.printStackTrace();
 		}
 	}
     
     /**
      * Runs synchronously on the caller's thread. It returns null unless navigation and its path
      * exist, the order state is 3, passed-trace drawing is on, and orderProperty, orderId and a
      * service id are all present. It queries track points from the controller's start time to now
      * and uses only the first returned track.
      */
     public final List<LatLng> getHistoryPoints() {
		if (controller.getAMapNavi() == null) return null;
 		AMapNaviPath path = controller.getAMapNavi().getNaviPath();
		if (path == null) return null;

		long endTime = System.currentTimeMillis();
		if ((controller.getOrderState() != 3) || 
			(!controller.getOverlayOptions().isDrawPassedTrace()) || 
			(orderProperty == null) ||
			(TextUtils.isEmpty(orderId)) || 
			(TextUtils.isEmpty(orderProperty.getServiceId()))) {
			return null;
		}

		try {
			TrackQueryResult trackQueryResult = RouteUtil.queryTrackPoints(context, orderId, controller.getOrderState(), orderProperty.getServiceId(), controller.getStartTimeMillis(), endTime, true);

			if (trackQueryResult != null) {
				SCTXTraceResult traceResult = trackQueryResult.traceResult;
				if ((traceResult != null) && (traceResult.tracks != null) && (traceResult.tracks.size() > 0)) {
					List<SCTXTraceLocation> list = traceResult.tracks.get(0).getPoints();

					if ((list != null) && (list.size() > 0)) {
						List<LatLng> pointList = RouteUtil.traceLocationsToLatLngs(list);

						// The first two coordinates of the current path give the car position and
						// the bearing used to pick the nearest trace point; a path with fewer than
						// two coordinates throws into the catch and yields null.
						NaviLatLng point1 = path.getCoordList().get(0);
						NaviLatLng point2 = path.getCoordList().get(1);
						
						LatLng car = new LatLng(point1.getLatitude(), point1.getLongitude());
						LatLng nearCar = new LatLng(point2.getLatitude(), point2.getLongitude());

						// cut the passed trace at the point closest to the start of the current route
						float direction = RouteUtil.calcBearing(car, nearCar);
						Pair p = SpatialRelationUtil.calShortestDistancePoint(pointList, car, direction, 2.0D);

						// The first element of the pair is used as an index into pointList; when
						// no pair comes back the whole trace is returned.
						if (p != null) {
							// Keeps the trace up to and including the nearest point: with 10
							// points and the nearest at index 4, subList(0, 5) returns points 0 to
							// 4, and with the nearest at the last index 9, all 10.
							int index = Math.min(((Integer)p.first).intValue() + 1, pointList.size());
							return pointList.subList(0, index);
						}
						
						return pointList;
					}
					
					SdkLog.warn(true, "司机端, 查询历史轨迹，轨迹中没有位置点！！", LogEntry.create(new OrderInfo(orderId, orderState.status), new LogLocation(false, "DriverNetManager", "requestHistoryPointsAsync")));
					return null;
				}

				SdkLog.warn(true, "司机端, 查询历史轨迹，没有轨迹数据！！", LogEntry.create(new OrderInfo(orderId, orderState.status), new LogLocation(false, "DriverNetManager", "requestHistoryPointsAsync")));
			}
		} catch (Throwable ex) {
			SdkLog.error(true, "查询历史轨迹 异常！", LogEntry.create(new OrderInfo(orderId, orderState.status), new LogLocation(false, "DriverNetManager", "requestHistoryPointsAsync")), ex);
		}
		return null;
     }
     
     /**
      * Does nothing when the state is 0, orderId is empty, or route progress or its car position
      * is missing. A call with now false within 1000 ms of lastSyncTime is rescheduled for the
      * remainder instead: 300 ms elapsed sends ACTION_UPLOAD_ROUTE with a 700 ms delay.
      */
     public final void uploadTrack(boolean now, boolean scheduledRoute) {
       try {
    	 int state = controller.getOrderState();
    	 RouteProgressSink progress = controller.getRouteData();
    	 // This local shadows the field and is read fresh from the controller on each call; the
    	 // flags below use it, while the log entries use this.orderState.
    	 DriverRouteState orderState = controller.getOrderInfo();

 		 if ((state == 0) || (RouteUtil.isNullOrEmpty(orderId)) || (progress == null) || (progress.getCarPosition() == null)) {
 			 return;
 		 }

 		 if (!now) {
 			 long time = System.currentTimeMillis() - orderState.lastSyncTime;
 			 if (time < 1000L) {
 				 controller.sendActionMessage(DriverController.ACTION_UPLOAD_ROUTE, 1000L - time);
 				 return;
 			 }
 		 }

 		 // a real-time upload skips the route data once it has been uploaded
 		 boolean isRoute2Upload = (!orderState.routeUploaded) || (!now);
 		 RouteTrackInfo trackInfo = new RouteTrackInfo();
 		 trackInfo.orderId = orderId;
 		 trackInfo.orderStatus = state;
 		 // The route and its alternatives are left out while the state is 2 with hidePosition
 		 // set, and on real-time calls made after the route was uploaded.
 		 boolean isLocationValid = ((state != 2) || (!orderState.hidePosition)) && (isRoute2Upload);
 		 if (isLocationValid) {
 			 trackInfo.points = progress.getRoutePoints();
 			 trackInfo.naviPaths = progress.getNaviPaths();
 		 }
 		 
 		 // Traffic is attached whenever the route is due or scheduledRoute is set, even on a real-time call
 		 // that skips the route.
 		 if ((isRoute2Upload || scheduledRoute) && (progress.getTrafficStatus() != null) && (progress.getTrafficStatus().size() > 0)) {
 			 trackInfo.trafficStatus = RouteUtil.trafficSegmentsToString(progress.getTrafficStatus());
 		 }
 		 
         // Order type 1 sends relay users as userInfos. Other orders send way points, plus start
         // and end POIs when syncStartEndPoi is set and either way points exist or the route is
         // due, and send nothing when pathPoint reports itself invalid.
         if (controller.getOrderType() == 1) {
         	List<RouteTrace> list = controller.getRelayUsers();
        	 if ((list != null) && (list.size() > 0)) {
        		 trackInfo.userInfos = RouteUtil.userOrdersToString(list);
        	 }
         } else {
         	DriverRouteInfo wayPointManager = controller.getWayPointManager();
 			List<GuidePoint> waypoints = (wayPointManager != null) ? wayPointManager.getWayPoints() : null;
 			PathPoints pathPoint = new PathPoints();
 			boolean hasWayPoint = (waypoints != null) && (waypoints.size() > 0);
 			if (hasWayPoint) {
 				pathPoint.setWayPoints(waypoints);
 			}
 			
 			if ((orderState.syncStartEndPoi) && ((hasWayPoint) || (isRoute2Upload))) {
 				pathPoint.setStart(controller.getStartPoi());
 				pathPoint.setEnd(controller.getEndPoi());
 			}
 			if (pathPoint.isValid()) {
 				trackInfo.userInfos = RouteUtil.routeToJson(pathPoint);
 			}
 		 }
 		 trackInfo.position = progress.getCarPosition();
 		 trackInfo.direction = progress.getBearing();
 		 trackInfo.pathId = String.valueOf(progress.getPathId());
 		 trackInfo.tollCost = progress.getTollCost();
 		 trackInfo.trafficLightCount = progress.getTrafficLightCount();
 		 trackInfo.distance = progress.getRemainDistance();
 		 trackInfo.duration = progress.getRemainTime();
 		 boolean relayReported = false;
 		 SCTXRelayOrderInfo relayOrder = progress.getRelayOrderInfo();
        // Relay order info goes out whenever progress has it; isFirstRelay stays 1 while
        // relayArrivalPending holds, and that flag is cleared only after a successful synchronous
        // upload.
        if (relayOrder != null) {
        	relayReported = true;
        	trackInfo.relayOrderInfo = relayOrder;
        	if (orderState.relayArrivalPending) {
        		trackInfo.isFirstRelay = 1;
        	}
        }
        RouteTrackUploadParams routeTrackData = new RouteTrackUploadParams(trackInfo);
        if (isRoute2Upload) {
        	orderState.routeUploaded = false;
        }
        
        // Only a real-time, unscheduled call that is not a first relay takes this branch; every
        // other call goes through uploadRouteTrackSync and blocks the thread. This branch never
        // sets lastSyncTime or clears relayArrivalPending.
        if ((now) && (!scheduledRoute) && (trackInfo.isFirstRelay != 1)) {
			RouteTrackUploadRequest trackUploadRequest = new RouteTrackUploadRequest(context, routeTrackData);
			RouteUploadResult uploadResult = null;
			int errorCode = 1000;
			if (isConnected()) {
				if (SdkLog.verbose) {
					LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState.status), new LogLocation(false, "DriverNetManager", "uploadDriverPosition"));
					SdkLog.debug(this.isDriver, "通过长链接上传司机位置", logEntry);
				}

				// The long connection is tried first, with the request's body; its answer comes to
				// onSocketEvent. When it cannot be sent, the data goes as a plain request.
				if (sendMessage(trackUploadRequest.getBodyJson())) {
					return;
				}
				LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState.status), new LogLocation(false, "DriverNetManager", "uploadDriverPosition"));
				SdkLog.warn(this.isDriver, "通过长链接上传司机位置失败", logEntry);
			}

			try {
				uploadResult = (RouteUploadResult)trackUploadRequest.execute();
				// errorCode keeps 1000 when the request returns null or throws, so both cases are
				// logged as failures below.
				errorCode = (uploadResult == null) ? errorCode : uploadResult.code;
			} catch (RequestException requestException) {
				uploadResult = new RouteUploadResult();
				uploadResult.code = 1000;
				uploadResult.message = requestException.getErrorMessage();
				LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState.status), new LogLocation(false, "DriverNetManager", "uploadDriverPosition"));
				SdkLog.warn(this.isDriver, "上传司机位置，失败！错误码：" + requestException.getErrorCode(), logEntry);
			} catch (Throwable ex) {
				ErrorReporter.report(ex, "DriverNetManager", "uploadRouteTrackSync");
			} finally {
				postResult(3002, uploadResult, false, 0);
			}
			if (errorCode != 0) {
				LogEntry logEntry = LogEntry.create(new OrderInfo(this.orderId, this.orderState.status), new LogLocation(false, "DriverNetManager", "uploadDriverPosition"));
				SdkLog.warn(true, "上传司机位置，失败！错误码：" + errorCode, logEntry);
	    	}
		} else {	
			// Success with the route due marks it uploaded and stamps lastSyncTime. That stamp
			// throttles later calls with now false, and the flag lets real-time calls leave the
			// route out.
			boolean result = uploadRouteTrackSync(routeTrackData);
			if (result) {
			    if (isRoute2Upload) {
					orderState.routeUploaded = true;
					orderState.lastSyncTime = System.currentTimeMillis();
				}
			    if (relayReported) {
				orderState.relayArrivalPending = false;
			    }
			}
		}
     } catch (Throwable throwable) {
 	    SdkLog.error(isDriver, "uploadTrack 异常！", LogEntry.create(new OrderInfo(this.orderState.orderId, orderState.status), new LogLocation(false, "DriverNetManager", "uploadTrack")), throwable);
	 }
   }
}
