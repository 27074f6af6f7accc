/*
 * Queues vehicle and order records and uploads them as JSON batches on a single pool thread.
 * addVehicle and addOrder append to bounded lists under lock and submit an UploadTask only when
 * none is waiting. Each task takes both queues, posts orders and then vehicles to separate
 * endpoints, and puts a batch back at the head of its queue when the upload does not get a
 * response. The listener hears every attempt's outcome; the static infoSent flag stops the X-INFO
 * header after the first response with code 10000.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.trace.TraceConfig;
import com.amap.api.trace.UploadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 上传采集到的订单和定位记录
 */
public final class TraceUploader {
	// 标识是否已成功上传过，之后不再发送X-INFO头
	private static boolean infoSent = false;
	// 线程池参数
	private static int corePoolSize = 1;
	private static int maxPoolSize = 1;
	private static long keepAliveTime = 20000L;
	private static TimeUnit timeUnit = TimeUnit.MILLISECONDS;
	/**
	 * With one thread and at most five waiting tasks, uploads run strictly one after another.
	 */
	private static int queueCapacity = 5;
	/** 平台key */
	private static String deviceKey = "";
	// 线程池对象
	private ThreadPoolExecutor executor;
	// 同步锁
	private Object lock = new Object();
	// 标识是否已有上传任务等待取走队列中的记录
	private volatile boolean uploading = false;
	// 上下文
	private Context context = null;
	// 线程工厂
	private ThreadFactory threadFactory = new ThreadFactory() {
		@Override
		public final Thread newThread(Runnable r) {
			Thread newThread = new Thread(r);
			newThread.setName("SyncDataThread");
			return newThread;
		}
	};
	// 上传监听
	private UploadListener uploadListener = null;

	/**
	 * Both queues are read and changed only while holding lock, because adds come from caller
	 * threads and draining happens on the pool thread.
	 */
	List<TraceRecord> vehicleQueue;
	List<TraceRecord> orderQueue;

	/**
	 * 创建上传工具，用于开始上传线程
	 */
	public TraceUploader(Context context) {
		vehicleQueue = new ArrayList<TraceRecord>();
		orderQueue = new ArrayList<TraceRecord>();
		try {
			this.context = context;
			ensureExecutor();
		} catch (Throwable t) {
		}
	}

	private void ensureExecutor() {
		if (executor == null) {
			ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(queueCapacity);
			executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, queue, threadFactory);
		}
	}

	/**
	 * 设置上传监听
	 */
	public final void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	/**
	 * 添加上传车辆信息
	 */
	public final void addVehicle(TraceRecord record) {
		if (TextUtils.isEmpty(deviceKey)) {
			// The key is fetched lazily and fetched again on each add for as long as it is empty.
			deviceKey = DeviceUtil.getApiKey(context);
		}
		ensureExecutor();
		synchronized (lock) {
			if (vehicleQueue == null) {
				vehicleQueue = new ArrayList<TraceRecord>();
			}
			// The oldest record is dropped first: at 101 entries one is removed before the add, so
			// normal adds never take a queue past 101.
			if (vehicleQueue.size() > 100) {
				vehicleQueue.remove(0);
			}
			vehicleQueue.add(record);
			// Skips submission while a submitted task has yet to take the queues; a record added
			// after it took them gets a task of its own.
			if (!uploading) {
				// The flag is set under the same lock as the queue, so a burst of adds submits
				// only one task.
				uploading = true;
				executor.execute(new UploadTask());
			}
		}
	}

	/**
	 * 添加上传订单信息
	 */
	public final void addOrder(TraceRecord record) {
		if (TextUtils.isEmpty(deviceKey)) {
			deviceKey = DeviceUtil.getApiKey(context);
		}
		ensureExecutor();
		synchronized (lock) {
			if (orderQueue == null) {
				orderQueue = new ArrayList<TraceRecord>();
			}
			if (orderQueue.size() > 100) {
				orderQueue.remove(0);
			}
			orderQueue.add(record);
			if (!uploading) {
				uploading = true;
				executor.execute(new UploadTask());
			}
		}
	}

	/**
	 * 上传任务
	 */
	final class UploadTask implements Runnable {
		List<TraceRecord> vehicles;
		List<TraceRecord> orders;

		public UploadTask() {
			vehicles = new ArrayList<TraceRecord>();
			orders = new ArrayList<TraceRecord>();
		}

		@Override
		public final void run() {
			try {
				synchronized (lock) {
					// Clearing the flag inside the lock, before taking the queues, means any
					// record added afterwards submits a fresh task instead of being left behind.
					uploading = false;
					if (orderQueue != null && orderQueue.size() > 0) {
						orders.addAll(orderQueue);
						orderQueue.clear();
					}
					if (vehicleQueue != null && vehicleQueue.size() > 0) {
						vehicles.addAll(vehicleQueue);
						vehicleQueue.clear();
					}
				}
				// 上传订单信息
				if (orders.size() > 0) {
					// Orders are sent before vehicles in every task.
					if (!upload(2, orders)) {
						// 保存订单信息到队列头部
						synchronized (lock) {
							// A failed batch goes back in front of newer records so the original
							// order is kept; this can push the queue past its usual 101-entry
							// limit.
							orderQueue.addAll(0, orders);
						}
					}
					orders.clear();
				}
				// 上传车辆和位置信息
				if (vehicles.size() > 0) {
					if (!upload(1, vehicles)) {
						// 保存轨迹到队列头部
						synchronized (lock) {
							vehicleQueue.addAll(0, vehicles);
						}
					}
					vehicles.clear();
				}
			} catch (Throwable t) {
			}
		}

		/**
		 * 封装数据信息，action：1-车辆，2-订单
		 */
		private JSONObject buildPayload(int action, List<TraceRecord> list) {
			JSONObject jsonObject = null;
			JSONObject body = null;
			JSONArray data = null;
			String payloadKey = "vehicles";
			String msgID = "";
			try {
				data = new JSONArray();
				// action 1 builds the "vehicles" array and action 2 the "orders" array; records
				// that cannot be converted are left out.
				if (action == 1) {
					payloadKey = "vehicles";
					if (list != null && list.size() > 0) {
						for (TraceRecord tmp : list) {
							JSONObject obj = buildVehicleJson(tmp);
							if (obj != null) {
								data.put(obj);
							}
						}
					}
				} else if (action == 2) {
					payloadKey = "orders";
					if (list != null && list.size() > 0) {
						for (TraceRecord tmp : list) {
							JSONObject obj = buildOrderJson(tmp);
							if (obj != null) {
								data.put(obj);
							}
						}
					}
				}
				body = new JSONObject();
				// 上报的数据
				body.put(payloadKey, data);
				jsonObject = new JSONObject();
				// 统一标识每条消息
				try {
					UUID uuid = UUID.randomUUID();
					if (uuid != null) {
						// Example: a random UUID with its hyphens removed becomes a 32-character
						// lowercase msgid; if this fails, msgid stays empty.
						msgID = uuid.toString().replace("-", "").toLowerCase();
					}
				} catch (Throwable t) {
				}
				jsonObject.put("msgid", msgID);
				// 消息类型
				jsonObject.put("type", payloadKey);
				// 平台标识
				jsonObject.put("key", deviceKey);
				// 消息发送时间
				jsonObject.put("time", String.valueOf(System.currentTimeMillis()));
				jsonObject.put("data", body);
			} catch (Throwable t) {
				jsonObject = null;
			}
			return jsonObject;
		}

		/**
		 * 封装车辆信息
		 */
		private JSONObject buildVehicleJson(TraceRecord record) {
			JSONObject vehicleInfo = null;
			if (record == null) {
				return vehicleInfo;
			}
			try {
				TraceVehicle vehicle = record.getVehicle();
				TraceOrder order = record.getOrder();
				AMapLocation location = record.getLocation();
				if (vehicle == null || location == null) {
					return vehicleInfo;
				}
				vehicleInfo = vehicle.toJson();
				vehicleInfo.put("location",
						LocationUtil.formatCoordinate(location.getLongitude()) + ","
								+ LocationUtil.formatCoordinate(location.getLatitude()));
				vehicleInfo.put("accuracy", TraceUtil.roundTo3Decimals(location.getAccuracy()));
				vehicleInfo.put("direction", TraceUtil.roundTo3Decimals(location.getBearing()));
				// Speed comes in metres per second and is sent in km/h: 10 m/s becomes 36.0.
				vehicleInfo.put("speed",
						TraceUtil.metersPerSecondToKmh(location.getSpeed()));
				vehicleInfo.put("height", TraceUtil.roundTo3Decimals(location.getAltitude()));
				// GPS, WiFi and cell fixes map to 1, 2 and 3; every other location type is sent as
				// 0.
				int locType = 0;
				switch (location.getLocationType()) {
				case AMapLocation.LOCATION_TYPE_GPS:
					locType = 1;
					break;
				case AMapLocation.LOCATION_TYPE_WIFI:
					locType = 2;
					break;
				case AMapLocation.LOCATION_TYPE_CELL:
					locType = 3;
					break;
				default:
				}
				vehicleInfo.put("locationtype", locType);
				// deviceTime is when the JSON is built, while timestamp is the time of the fix
				// itself.
				vehicleInfo.put("deviceTime", System.currentTimeMillis());
				vehicleInfo.put("timestamp", location.getTime());
				if (order != null) {
					vehicleInfo.put("orderID", order.getOrderId());
				}
			} catch (Throwable t) {
				vehicleInfo = null;
			}
			return vehicleInfo;
		}

		/**
		 * 封装订单信息
		 */
		private JSONObject buildOrderJson(TraceRecord record) {
			JSONObject orderInfo = null;
			if (record == null) {
				return orderInfo;
			}
			try {
				TraceOrder order = record.getOrder();
				TraceVehicle vehicle = record.getVehicle();
				AMapLocation location = record.getLocation();
				// An order change recorded before any valid fix has no location, so it returns
				// null and is left out of the batch.
				if (order == null || location == null) {
					return orderInfo;
				}
				orderInfo = order.toJson();
				// These fields get defaults first, so they are present even if the vehicle lookup
				// below fails.
				orderInfo.put("amapOID", "");
				orderInfo.put("vehicleID", "");
				orderInfo.put("vehicleType", "");
				orderInfo.put("type", 1);
				// statusTime is the moment the manager handled the order change, not the upload
				// time.
				orderInfo.put("statusTime", record.getTime());
				// 车辆
				if (vehicle != null) {
					orderInfo.put("vehicleID", vehicle.getVehicleId());
					orderInfo.put("vehicleType", vehicle.getVehicleType());
				} else {
					orderInfo.put("vehicleID", "");
					orderInfo.put("vehicleType", 0);
				}
				orderInfo.put("vehicleLocation",
						LocationUtil.formatCoordinate(location.getLongitude()) + ","
								+ LocationUtil.formatCoordinate(location.getLatitude()));
				// 以下字段填默认值
				orderInfo.put("serviceStart", "0.0,0.0");
				orderInfo.put("chargeStart", "0.0,0.0");
				orderInfo.put("chargeEnd", "0.0,0.0");
			} catch (Throwable t) {
				orderInfo = null;
			}
			return orderInfo;
		}

		/**
		 * 上传数据，action：1-车辆，2-订单
		 * 
		 * @return 是否无需重新放回队列
		 */
		private boolean upload(int action, List<TraceRecord> list) {
			boolean flag = false;
			// The first listener argument: 0 when the server returns code 10000, 1 for no network,
			// no response or a thrown exception, and 2 when the server replies with another code.
			int needRetry = 2;
			TraceResult obj = new TraceResult();
			String data = "";
			try {
				TraceRequest request = new TraceRequest(context);
				// 鉴权相关参数
				if (TextUtils.isEmpty(deviceKey)) {
					deviceKey = DeviceUtil.getApiKey(context);
				}
				// A custom server from SdkConfig replaces the default host; the path picks the
				// order or vehicle endpoint.
				String server = SdkConfig.useCustomServer ? SdkConfig.serverUrl : "https://tsapi.amap.com/";
				if (2 == action) {
					request.setUrl(server + "v1/data/order");
				} else {
					request.setUrl(server + "v1/data/vehicle");
				}
				// 设置鉴权参数
				Map<String, String> params = new HashMap<String, String>();
				// 平台标识
				params.put("key", deviceKey);
				// The signature covers the encoded params while they hold only key; ts and scode
				// are added afterwards, so this order of steps matters.
				String ts = DeviceInfoUtil.getTimestamp();
				// 获取签名
				String scode = DeviceInfoUtil.getScode(context, ts,
						ParamEncoder.encode(params));
				// 签名时间戳
				params.put("ts", ts);
				// 签名
				params.put("scode", scode);
				// 设置到请求
				request.params = params;
				// 连接服务器超时时间
				request.setConnectionTimeout(10000);
				// 请求服务器超时
				request.setSoTimeout(10000);
				// 发送头信息
				request.setSendInfoHeader(!infoSent);
				// 数据
				JSONObject info = buildPayload(action, list);
				// If building the payload failed, no body is set and the request goes out without
				// an entity.
				if (info != null) {
					data = info.toString();
					request.setBody(data);
				}
				// Without a network the batch is reported as failed and returns false, so run puts
				// it back in the queue.
				if (!LocationUtil.isNetworkAvailable(context)) {
					obj.setErrorCode(-1);
					obj.setErrorMessage("网络不可用");
					obj.setErrorDetail("网络不可用");
					flag = false;
					if (TraceConfig.DEBUG) {
						StringBuffer builder = new StringBuffer();
						if (action == 1) {
							builder.append("上传车辆信息，");
						} else {
							builder.append("上传订单信息，");
						}
						builder.append("失败！！！");
						builder.append("data:").append(data);
						builder.append("error:")
								.append(obj.getErrorDetail().toString());
						TraceUtil.logTagged(1,builder.toString());
					}
					if (uploadListener != null) {
						uploadListener.onUploadFinished(1, action, data, obj);
					}
					return flag;
				}
				// NetworkSender.prepare is called before every send.
				NetworkSender.prepare();
				NetworkResponse response = NetworkSender.send(request, false);
				if (response != null) {
					// Any response counts as handled, so the batch is not put back even when the
					// code is not 10000.
					flag = true;
					obj = parseResponse(response.body);
					if (obj.getErrorCode() == 10000) {
						flag = true;
						if (!infoSent) {
							infoSent = true;
						}
						needRetry = 0;
					} else {
						// 返回失败状态码
						flag = true;
					}
				} else {
					obj.setErrorCode(-1);
					obj.setErrorMessage("InnerError");
					obj.setErrorDetail("Response Body is empty!!");
					flag = false;
					// 不需要重试
					needRetry = 1;
					TraceUtil.writeLog("upTrace", "uploadError, entity is null!");
				}
			} catch (Throwable t) {
				// An HTTP error keeps its response code; any other exception is reported as -1
				// with its message, and both return false so the batch is queued again.
				if (t instanceof TraceHttpException) {
					TraceHttpException httpException = (TraceHttpException) t;
					obj.setErrorCode(httpException.getResponseCode());
					obj.setErrorMessage(httpException.getErrorDetail());
					obj.setErrorDetail(httpException.getErrorDetail());
					flag = false;
					needRetry = 1;
					TraceUtil.writeLog("upTrace", "uploadError, responseCode: " + httpException.getResponseCode());
				} else {
					obj.setErrorCode(-1);
					obj.setErrorMessage("NetException");
					obj.setErrorDetail(t.getMessage());
					flag = false;
					needRetry = 1;
					TraceUtil.writeLog("upTrace", "uploadError, error: " + t.getMessage());
				}
			}
			if (TraceConfig.DEBUG) {
				StringBuffer builder = new StringBuffer();
				if (action == 1) {
					builder.append("上传车辆信息，");
				} else {
					builder.append("上传订单信息，");
				}
				if (needRetry == 0) {
					builder.append("成功！！！");
					builder.append("data:").append(data);
					TraceUtil.logTagged(0,builder.toString());
				} else {
					builder.append("失败！！！");
					builder.append("data:").append(data);
					builder.append("error:")
							.append(obj.getErrorDetail().toString());
					TraceUtil.logTagged(1,builder.toString());
				}
				builder.delete(0, builder.length());
			}
			// Every path that reaches this point reports to the listener with the data that was
			// sent and the parsed result.
			if (uploadListener != null) {
				uploadListener.onUploadFinished(needRetry, action, data, obj);
			}
			return flag;
		}

		/**
		 * 解析响应数据
		 */
		private TraceResult parseResponse(byte[] data) {
			TraceResult result = new TraceResult();
			try {
				if (data == null) {
					result.setErrorCode(-1);
					result.setErrorMessage("NetworkError");
					result.setErrorDetail("Response Body is null!!");
					return result;
				}
				String json = new String(data, "UTF-8");
				if (TextUtils.isEmpty(json)) {
					result.setErrorCode(-1);
					result.setErrorMessage("NetworkError");
					result.setErrorDetail("Response Body is null!!");
					return result;
				}
				JSONObject jsonObject = new JSONObject(json);
				// A missing errcode reads as 0, and that 0 is stored; 10000 is not stored, so the
				// result keeps the code it was created with.
				int code = jsonObject.optInt("errcode", 0);
				String msg = jsonObject.optString("errmsg");
				String detail = jsonObject.optString("errdetail");
				if (code != 10000) {
					result.setErrorCode(code);
				}
				if (!TextUtils.isEmpty(msg)) {
					result.setErrorMessage(msg);
				}
				if (!TextUtils.isEmpty(detail)) {
					result.setErrorDetail(detail);
				}
			} catch (Throwable t) {
				// Body text that is not valid JSON gives code -2, which is different from the -1
				// used for an empty body.
				result.setErrorCode(-2);
				result.setErrorMessage("NetworkError");
				result.setErrorDetail("Response Body is null!!");
				TraceUtil.writeLog("upTrace", "uploadError, error:" + t.getMessage());
			}
			return result;
		}
	}
}
