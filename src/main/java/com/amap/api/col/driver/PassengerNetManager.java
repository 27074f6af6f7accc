/*
 * Runs the passenger side's network work on TaskExecutor background threads and hands each outcome
 * to callers through postResult with a numeric code: 2000 for track data, 2001 and 2005 for walk
 * and drive routes, 2002 for route choices and 2003 for the chosen route ID. Pushed socket
 * messages are turned into the same channel as codes 2000, 1003, 1004 and 1005, plus an empty 1002
 * message. Methods share the inherited context, orderId, orderProperty and isDriver fields. init
 * must run before setRoute, because route searches go through the NaviEngine it creates. Passenger
 * positions go over the socket when it is connected and are otherwise executed as a direct
 * request.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.util.Pair;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.trace.SCTXTraceResult;

import java.util.List;

/**
 * 乘客端网络请求管理类
 */
public final class PassengerNetManager extends WebSocketManager {

	/**
	 * Stays null until init is called, and while it is null setRoute does nothing.
	 */
	private NaviEngine naviEngine;

	public PassengerNetManager(Context context) {
		super(context);
		// Marks this manager as passenger side; the logging calls below pass this flag through.
		isDriver = false;
	}

	/**
	 * Each call creates a new engine and callback and drops the previous ones.
	 */
	public final void init(Context context){
		naviEngine = new NaviEngine(context);
		naviEngine.setCallback(new NaviCallback());
	}

	/**
	 * 设置路线参数
	 * @param start：起点
	 * @param dest:终点
	 * @param isWalkRoute:是否计算步行路线
	 */
	public void setRoute(LatLng start,LatLng dest,boolean isWalkRoute){
		if (naviEngine != null) {
			naviEngine.searchRoute(start, dest, isWalkRoute);
		}
	}

	/**
	 * 查询从出发点到当前点的轨迹
	 */
	public synchronized void queryRouteTrack(final RouteTrackParams params){
		// Without a context no task is submitted, so no 2000 result is posted at all.
		if (context == null) {
			return;
		}
		try {
			TaskExecutor.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					RouteTrackResult res = null;
					final LogEntry logEntry = LogEntry.create(new OrderInfo(params.getOrderId(),params.getOrderType()), new LogLocation(false,"PassengerNetManager","queryRouteTrack "));
					StringBuffer errorSb = new StringBuffer();
					errorSb.append("开始查询历史轨迹");
					SdkLog.info(false, errorSb.toString(), logEntry);
					try {
						RouteTrackRequest request = new RouteTrackRequest(context, params);
						// If execute throws a RequestException, res is still null at that point,
						// and the catch block builds a result instead.
						res = (RouteTrackResult) request.execute();
						final RouteTrackData routeTrackData = res.data;

						//需要查询历史轨迹，并且路线状态为服务中
						if (params.isQueryHistoryTrack() && routeTrackData != null && orderProperty != null && routeTrackData.orderStatus == 3 && routeTrackData.points != null && routeTrackData.points.size() > 0 ) {
							String passengerStartTime = routeTrackData.orderChangeTime;
							// The history starts at the order change time, or at the current time
							// when that string is empty.
							long startTime = RouteUtil.isNullOrEmpty(passengerStartTime) ? System
									.currentTimeMillis() : RouteUtil
									.parseTime(passengerStartTime);
								long endTime = params.getEndTime();
							// An end time of 0 means the caller gave none, so the server upload
							// time is used instead; if that is also empty, 0 is passed on.
							if (endTime == 0) {
								String endTimeStr = routeTrackData.uploadTime;
								if (!RouteUtil.isNullOrEmpty(endTimeStr)) {
									endTime = RouteUtil.parseTime(endTimeStr);
								}
							}
							// The order and service IDs come from orderProperty, while the order
							// type comes from params.
							TrackQueryResult result = RouteUtil.queryTrackPoints(context, orderProperty.getOrderId(), params.getOrderType(),orderProperty.getServiceId(), startTime, endTime,false);
							if (result != null) {
								SCTXTraceResult traceResult = result.traceResult;
								if(traceResult != null && traceResult.tracks != null && traceResult.tracks.size()>0){
									// Only the first returned track is used.
									List tracePoints = traceResult.tracks.get(0).getPoints();
									if (tracePoints != null&& tracePoints.size() > 0) {
										if (SdkLog.verbose) {
											errorSb.append(", 查询历史轨迹结束，历史轨迹点个数："+ tracePoints.size());
											SdkLog.debug(false, errorSb.toString(), logEntry);
										}
										//转成高德坐标
										List<LatLng> historicTraceList = RouteUtil.traceLocationsToLatLngs(tracePoints);

										// The bearing from the first route point to the second
										// guides the match, with a 2 m tolerance. A one-point
										// route has no bearing, so its history is not matched.
										LatLng firstPoint = routeTrackData.points.get(0);
										Pair<Integer, LatLng> pair = null;
										if (routeTrackData.points.size() > 1) {
											//默认取起始点的方向角
											float direction = RouteUtil.calcBearing(firstPoint, routeTrackData.points.get(1));
											//在历史轨迹中查找距起始点最近的点，允许距离为2米
											pair = SpatialRelationUtil
													.calShortestDistancePoint(historicTraceList, firstPoint, direction,2);
										}
										// Keeps the matched point and everything before it; with
										// ten history points and a match at index 4, historyPoints
										// holds indices 0 to 4. Math.min caps the end at the list
										// size. Without a match, the whole history is kept.
										if(pair != null){
											//只保留到最近点为止的历史轨迹
											routeTrackData.historyPoints = historicTraceList.subList(0,
													Math.min(pair.first + 1, historicTraceList.size()));
										}else{
											routeTrackData.historyPoints = historicTraceList;
										}
									} else {
										SdkLog.warn(isDriver, "乘客端, 查询历史轨迹，轨迹中没有位置点！！", logEntry);
									}
								}else{
									SdkLog.warn(isDriver, "查询到的历史轨迹为空！", logEntry);
								}
							}
						}
					} catch (RequestException e) {
						// A RequestException raised after the request succeeded leaves the
						// original result in place, so that result is posted rather than an error
						// result.
						if (res == null) {
							res = new RouteTrackResult();
							res.errorCode = e.getErrorCode();
							res.errorMessage = e.getMessage();
						}
						SdkLog.warn(false, "查询路线数据失败！错误信息【" + e.getErrorCode() + ":" + e.getErrorMessage() + "】", logEntry);
					} catch (Throwable e) {
						// Other failures leave res as it was, which may be null, and the null is
						// posted as is.
						SdkLog.error(false, "查询路线数据发生异常", logEntry, e);
					} finally {
						// Runs on every path, so callers always get one 2000 message per submitted
						// query, with no delay.
						postResult(2000, res, false, 0L);
					}
				}
			});
		} catch (Throwable e) {
			// Covers only failures while submitting the task; nothing is posted in that case.
			ErrorReporter.report(e, "PassengerNetManager", "queryRouteTrack ");
		}
	}

	/**
	 * 上送选中的途经点
	 */
	public synchronized void uploadWayPoints(final WayPointUploadParams param){
		try {
			TaskExecutor.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// Order type is fixed at 0 here.
					final LogEntry logEntry = LogEntry.create(new OrderInfo(param.getData().orderId,0), new LogLocation(false,"PassengerNetManager","uploadWayPoints"));
					try {
						UploadWayPointsRequest request = new UploadWayPointsRequest(context, param);
						UploadResult result = (UploadResult) request.execute();
						// The outcome is only logged; no result is posted to callers for way-point
						// uploads.
						SdkLog.info(isDriver, "上传途经点结果==> errorCode:" + result.code + ", detail:" + SCTXConfig.getErrorDetail(result.code), logEntry);
					} catch (RequestException e) {
						SdkLog.error(isDriver, "上传途经点失败，错误码：" + e.getErrorCode(), logEntry, e);
					} catch (Throwable e) {
						SdkLog.error(isDriver, "上传途经点发生异常："+e.getMessage(), logEntry,e);
					}
				}
			});
		} catch (Throwable e) {
			ErrorReporter.report(e, "PassengerNetManager", "uploadWayPoints");
		}
	}

	/**
	 * 乘客位置上报
	 */
	public synchronized void uploadPassengerPosition(final String passengerId,final AMapLocation aMapLocation){
		try {
			TaskExecutor.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// Logs under the inherited orderId, not under passengerId.
					final LogEntry logEntry = LogEntry.create(new OrderInfo(orderId,0), new LogLocation(false,"PassengerNetManager","uploadPassengerPosition"));
					try {
						PositionData data = new PositionData();
						data.setId(passengerId);
						data.setAccuracy(aMapLocation.getAccuracy());
						data.setTime(RouteUtil
								.formatTime(aMapLocation.getTime()));
						data.setLocation(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
						PositionRequest request = new PositionRequest(context,data);

						// When the socket is down, the request is executed directly with enabled
						// false; when it is up, the request is only used to build the JSON body,
						// which is sent over the socket with enabled true.
						if(!isConnected()){
							request.enabled = false;
							request.execute();
						}else{
							request.enabled = true;
							sendMessage(request.getBodyJson());
						}
					} catch (RequestException e) {
						SdkLog.warn(isDriver, "上传乘客位置失败！！错误信息："+e.getErrorCode()+", "+e.getErrorMessage(), logEntry);
					} catch (Throwable e) {
						SdkLog.error(isDriver, "上传乘客位置异常！",logEntry, e);
					}
				}
			});
		} catch (Throwable e) {
			ErrorReporter.report(e, "PassengerNetManager", "uploadPassengerPosition");
		}
	}

	/**
	 * 行前算路，获取多条路线
	 */
	public void calcRouteForSelect(final RouteSelectParams param){
		try {
			TaskExecutor.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					RouteSelectResult res = null;
					final LogEntry logEntry = LogEntry.create(new OrderInfo(param.getOrderId(),0), new LogLocation(false,"PassengerNetManager","calcRouteForSelect"));
					try {
						SdkLog.info(isDriver, "乘客端，查询路线，用于行前选路",logEntry);
						RouteSelectTask task = new RouteSelectTask(context, param);
						res = (RouteSelectResult) task.execute();
					} catch (RequestException e) {
						// Turns a request failure into a result carrying the code, message and
						// SCTXConfig detail, so the 2002 message always reports the error.
						res = new RouteSelectResult();
						res.errorCode = e.getErrorCode();
						res.errorMessage = e.getErrorMessage();
						res.errorDetail = SCTXConfig.getErrorDetail(e.getErrorCode());
						SdkLog.error(isDriver, "乘客端，行前算路失败！", logEntry, e);
					} catch (Throwable e) {
						// Any other failure leaves res null for the 2002 message.
						SdkLog.error(isDriver, "乘客端，行前算路出现异常！！", logEntry, e);
					}finally{
						postResult(2002, res,false,0L);
					}
				}
			});
		} catch (Throwable e) {
			ErrorReporter.report(e, "PassengerNetManager", "calcRouteForSelect");
		}
	}

	/**
	 * 上送选中的路线Id
	 */
	public void uploadSelectedRouteId(final RouteIdSelection param){
		try {
			TaskExecutor.getInstance().submit(new Runnable() {
				// Held on the Runnable, so each call gets its own result holder.
				RouteIdResult routeIdResult = null;

				@Override
				public void run() {
					final LogEntry logEntry = LogEntry.create(new OrderInfo(param.getOrderId(),param.getOrderState()), new LogLocation(false,"PassengerNetManager","uploadSelectedRouteId"));
					try {
						SdkLog.info(isDriver, "上传选中的路线ID",logEntry);
						RouteIdRequest request = new RouteIdRequest(context,param);
						routeIdResult = (RouteIdResult) request.execute();
					} catch (RequestException e) {
						// A request failure is wrapped like the route-selection error, but without
						// errorDetail.
						routeIdResult = new RouteIdResult();
						routeIdResult.errorCode = e.getErrorCode();
						routeIdResult.errorMessage = e.getErrorMessage();
						SdkLog.error(isDriver, "乘客端，上传选中的路线失败！！"+e.getErrorMessage(), logEntry, e);
					} catch (Throwable e) {
						SdkLog.error(isDriver, "乘客端，上传选中的路线出现异常！"+e.getMessage(), logEntry,e);
					}finally{
						// Posts 2003 on every path, with a null result if a non-request exception
						// occurred.
						postResult(2003, routeIdResult,false,0L);
					}
				}
			});
		} catch (Throwable e) {
			ErrorReporter.report(e, "PassengerNetManager", "uploadSelectedRouteId");
		}
	}

	@Override
	protected void onPushMessage(PushMessage pushMessage) {
		if(pushMessage != null){
			LogEntry logEntry = LogEntry.create(new OrderInfo(orderId, 0),new LogLocation(false, "PassengerNetManager", "onReceiveAPushMessage"));
			// Each type check is a separate if, but the type strings all differ, so at most one
			// branch runs.
			String messageTagType = pushMessage.getDataType();
			//司机位置通知
			if ("0_1".equals(messageTagType)) {
				if(SdkLog.verbose){
					SdkLog.debug(isDriver, "乘客端收到push消息，司机位置更新", logEntry);
				}
				// A driver position arrives as route track data and is posted as a 2000 result
				// with source 1 after 100 ms, on the same code as queryRouteTrack results.
				RouteTrackData result = (RouteTrackData) pushMessage.getData();
				if(result != null){
					RouteTrackResult routeTrackResult = new RouteTrackResult();
					routeTrackResult.errorCode = 0;
					routeTrackResult.data = result;
					routeTrackResult.source = 1;
					postResult(2000, routeTrackResult, true, 100L);
				}
				// Posted even when the push carried no data.
				postEmptyMessage(1002,100L);
			}
			//通知切换路线
			if("dt_selectpath".equals(messageTagType)){
				SdkLog.info(isDriver, "乘客端收到push消息，司机端切换路线结果", logEntry);
				// The payload is cast and posted without a null check, so a null payload reaches
				// callers as null.
				postResult(1003, (RouteSwitchResult) pushMessage.getData(), true,0L);
			}
			if("0_2".equals(messageTagType)){
				SdkLog.info(isDriver, "乘客端收到push消息，通知进行路线更新", logEntry);
				// A route update notice carries no payload; only code 1004 is posted.
				postResult(1004, null, true,100L);
			}

			if("dt_alert".equals(messageTagType)){
				AlertMessage result = (AlertMessage)pushMessage.getData();
				SdkLog.info(isDriver, "乘客端收到pushAlert消息，errorCode:"+result.getCode()+", detail: "+result.getDetail(), logEntry);
				postResult(1005, result, true, 100L);
			}
		}
	}

	@Override
	protected void onSocketEvent(int errorCode, String url, String message) {
		// Codes 0 and 10000 are ignored; every other code is only logged and does not trigger a
		// retry.
		if(errorCode != 0 && errorCode !=10000){
			LogEntry logEntry = LogEntry.create(new OrderInfo(orderId, 0),new LogLocation(false, "PassengerNetManager", "onReceiveAPushMessage"));
			SdkLog.error(isDriver, "通过websocket上传位置失败，错误码："+errorCode, logEntry, null);
		}
	}

    /**
     * Forwards NaviEngine results: drive routes as 2005 only when non-null, walk routes as 2001
     * even when null.
     */
    final class NaviCallback implements NaviEngine.NaviEngineListener{

        @Override
        public void onDriveRouteResult(DriveRouteResult driveRouteResult) {
            if(driveRouteResult != null){
                postResult(2005, driveRouteResult, false, 0L);
            }
        }

        @Override
        public void onWalkRouteResult(WalkRouteResult walkRouteResult) {
            postResult(2001, walkRouteResult, false, 0L);
        }
    }
}
