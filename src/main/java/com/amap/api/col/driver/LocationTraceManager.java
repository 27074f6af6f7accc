/*
 * Turns location fixes and order changes into upload records for TraceUploader. Public calls post
 * START, STOP and order-change messages to one HandlerThread, so TraceHandler handles them one at
 * a time in the order they were posted. START creates or reuses an AMapLocationClient whose
 * listener filters each fix and hands a record with the latest vehicle and order to the uploader.
 * An order change with a new id or status is sent as its own record, carrying the last accepted
 * fix. The order, vehicle and lastLocation fields are shared between these paths and are read when
 * each record is built.
 */
package com.amap.api.col.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.trace.TraceConfig;
import com.amap.api.trace.UploadListener;

public final class LocationTraceManager {
	// 定位任务线程
	private TraceThread handlerThread;
	/**
	 * Every start, stop and order message goes through this handler onto traceThread; it is null
	 * until init succeeds and again after destroy, and postMessage then drops messages.
	 */
	private TraceHandler traceHandler;
	// 定位客户端
	AMapLocationClient locationClient;
	// 定位属性
	AMapLocationClientOption locationOption;
	// 上传任务
	TraceUploader uploader;
	// 上传监听
	private UploadListener uploadListener;
	// 同步锁
	byte[] lock;
	// 定位间隔时间
	private long traceInterval;
	// 当前车辆
	private TraceVehicle vehicle;
	// 当前订单
	private TraceOrder order;
	// 上次采集到的位置
	private AMapLocation lastLocation;

	// 标识是否初始化
	boolean initialized;
	// 上下文
	private Context context;

	// 标识是否开启采集
	boolean collecting;

	/**
	 * 初始化轨迹采集管理对象
	 */
	public LocationTraceManager(Context context) {
		handlerThread = null;
		traceHandler = null;
		locationClient = null;
		locationOption = null;
		uploader = null;
		uploadListener = null;
		lock = new byte[1];
		// Default fix interval in milliseconds; the constructor's option uses it, and START uses
		// it when it has to rebuild the option.
		traceInterval = 3000L;
		vehicle = null;
		order = null;
		lastLocation = null;
		initialized = false;
		this.context = null;
		collecting = false;
		try {
			this.context = context;
			locationOption = new AMapLocationClientOption();
			// Fixes are only used for coordinates, so no address is requested; the location HTTP
			// timeout is 8000 ms.
			locationOption.setNeedAddress(false);
			locationOption.setHttpTimeOut(8000L);
			locationOption.setInterval(traceInterval);
			// If anything here throws, it is reported and the object is left partly built; with
			// traceHandler still null, later calls post nothing.
			init();
		} catch (Throwable t) {
			ErrorReporter.report(t, "LocTraceManager", "<init>");
		}
	}

	public final void setUploadListener(UploadListener listener) {
		if (TraceConfig.DEBUG) {
			TraceUtil.logTagged(0, "设置上传监听");
		}
		// The manager keeps the listener for location failures and also hands it to the uploader
		// for upload results; if the uploader does not exist yet, only the manager keeps it.
		this.uploadListener = listener;
		if (this.uploader != null) {
			this.uploader.setUploadListener(this.uploadListener);
		}
	}

	/**
	 * 开始采集，车辆信息不能为null
	 */
	public final void startCollect(TraceVehicle vehicle) {
		// A second start is ignored until stopCollect or destroy clears the flag.
		if (collecting) {
			if (TraceConfig.DEBUG) {
				TraceUtil.logTagged(0, "采集已经开始，无需重复开启");
			}
			return;
		}
		if (TraceConfig.DEBUG) {
			TraceUtil.logTagged(0, "开始采集");
		}
		try {
			// The vehicle is copied so later changes by the caller do not reach queued records; a
			// null vehicle throws here, so START is never posted and collecting stays false.
			this.vehicle = vehicle.copy();
			postMessage(TaskActions.COLLECT_START, null);
			collecting = true;
		} catch (Throwable t) {
			collecting = false;
		}
	}

	/**
	 * 结束采集
	 */
	public final void stopCollect() {
		// 停止采集
		postMessage(TaskActions.COLLECT_STOP, null);
		// The flag is cleared at once, before the handler thread has actually stopped the client.
		collecting = false;
		if (TraceConfig.DEBUG) {
			TraceUtil.logTagged(0, "停止采集");
		}
	}

	/**
	 * 销毁对象，结束线程，清理资源
	 */
	@SuppressLint("NewApi")
	public final void destroy() {
		// The client is stopped on the caller's thread right away, not through the handler.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		collecting = false;
		if (handlerThread != null) {
			// quitSafely (API 18 and later) still runs messages that are already due before the
			// loop ends; quit discards every pending message.
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				handlerThread.quitSafely();
			} else {
				handlerThread.quit();
			}
		}
		if (traceHandler != null) {
			traceHandler = null;
		}
		if (handlerThread != null) {
			handlerThread = null;
		}
		if (TraceConfig.DEBUG) {
			TraceUtil.logTagged(0, "销毁采集，释放所有资源");
		}
	}

	/**
	 * 设置轨迹采集配置，传入null时无效
	 */
	public final void setTraceConfig(TraceConfig config) {
		if (config == null) {
			return;
		}
		long interval = config.getTraceInterval();
		// 如果采集间隔改变了
		if (this.traceInterval != interval) {
			this.traceInterval = interval;
		}
		if (locationOption == null) {
			locationOption = new AMapLocationClientOption();
		}
		// 设置定位间隔
		locationOption.setInterval(traceInterval);
		// 使用新的option重新进行定位采集
		if (locationClient != null) {
			// A running client takes the new interval at once; otherwise the next START applies
			// the updated option.
			locationClient.setLocationOption(locationOption);
		}
	}

	/**
	 * 获取当前采集状态
	 * 
	 * @return boolean true-采集中 false-未采集
	 */
	public final boolean isCollecting() {
		return collecting;
	}

	
	/**
	 * 设置订单，可以为null，作用：当该订单的状态改变时，立即上传；如果订单发生改变，下次采集的时候采用新的订单信息
	 */
	public final void setOrder(TraceOrder order) {
		// The order is copied before posting, and null is posted as-is so the handler clears the
		// current order.
		postMessage(TaskActions.CHANGE_ORDER, order != null ? order.copy() : null);
		if (TraceConfig.DEBUG) {
			TraceUtil.logTagged(0, "设置订单信息");
		}
	}

	/**
	 * 设置车辆信息，不能为null
	 */
	public final void setVehicle(TraceVehicle vehicle) {
		if (vehicle == null) {
			if (TraceConfig.DEBUG) {
				TraceUtil.logTagged(1, "设置车辆信息，车辆信息为null，不生效");
			}
			return;
		}
		if (TraceConfig.DEBUG) {
			TraceUtil.logTagged(0, "设置车辆信息");
		}
		// Unlike the order, the vehicle is replaced directly on the caller's thread; the next
		// location record picks it up.
		this.vehicle = vehicle.copy();
	}

	private void init() {
		try {
			// The flag makes repeated init calls do nothing once the thread, handler and uploader
			// exist.
			if (!this.initialized) {
				if (TraceConfig.DEBUG) {
					TraceUtil.logTagged(0, "初始化...");
				}
				// 创建单一线程处理采集和定位的任务，保证同一时间只有一个处理在进行
				handlerThread = new TraceThread("traceThread");
				// 设置线程优先级
				handlerThread.setPriority(Thread.NORM_PRIORITY);
				// The thread has to be started before getLooper, which waits until the thread has
				// prepared its looper.
				handlerThread.start();
				// handler所对应的线程
				traceHandler = new TraceHandler(handlerThread.getLooper());
				// 上传任务
				uploader = new TraceUploader(this.context);
				this.initialized = true;
			}
		} catch (Throwable t) {
			ErrorReporter.report(t, "LocTraceManager", "init");
		}
	}

	/**
	 * 自定义线程类，捕获运行时的异常
	 */
	final class TraceThread extends HandlerThread {
		public TraceThread(String threadName) {
			super(threadName);
		}

		/**
		 * 运行线程，记录异常
		 */
		public final void run() {
			try {
				// An exception thrown while handling a message ends Looper.loop, is reported here,
				// and then the thread finishes, so later messages are never handled.
				super.run();
			} catch (Throwable t) {
				ErrorReporter.report(t, "LocTraceManager$MyHandlerThread", "run");
			}
		}
	}

	/**
	 * 自定义Handler，处理采集和定位任务，这里使用单线程，保证任务采集按照开启的时机进行
	 */
	final class TraceHandler extends Handler {
		TraceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * 按消息类型处理采集任务
		 */
		public final void handleMessage(Message msg) {
			int action = msg.what;
			switch (action) {
			// 开始采集，开始定位
			case TaskActions.COLLECT_START:
				// This rebuilds the option if it is null, so START still works after the option
				// was lost.
				if (locationOption == null) {
					locationOption = new AMapLocationClientOption();
					locationOption.setInterval(traceInterval);
				}
				// The client is created lazily and reused by repeated STARTs; STOP destroys it, so
				// the next START builds a new one and registers the listener again.
				if (locationClient == null) {
					locationClient = new AMapLocationClient(context);
					// 注册定位监听回调
					locationClient.setLocationListener(locationListener);
				}
				locationClient.setLocationOption(locationOption);
				locationClient.startLocation();
				break;
			// 停止采集
			case TaskActions.COLLECT_STOP:
				if (locationClient != null) {
					locationClient.stopLocation();
					locationClient.onDestroy();
					locationClient = null;
				}
				if (traceHandler != null) {
					// This clears everything still queued behind STOP; for example, a setOrder
					// call made right after stopCollect is discarded before it runs.
					traceHandler.removeCallbacksAndMessages(null);
				}
				break;
			// 订单状态改变，有可能是新订单，有可能是原有订单状态改变
			case TaskActions.CHANGE_ORDER:
				try {
					TraceOrder order = (TraceOrder) msg.obj;
					// 如果设置无订单信息，直接保存
					if (order == null) {
						LocationTraceManager.this.order = null;
						if (TraceConfig.DEBUG) {
							TraceUtil.logTagged(0, "设置订单信息为null");
						}
						// Clearing the order uploads nothing; this return leaves handleMessage
						// directly.
						return;
					}
					// Example: if the stored order has id A and status 1, a new A with status 1
					// sends nothing, while A with status 2, or B, builds an order record.
					boolean changed = true;
					if (TraceConfig.DEBUG) {
						TraceUtil.logTagged(0, "设置订单:" + order.toJson());
					}
					if (LocationTraceManager.this.order == null) {
						if (TraceConfig.DEBUG) {
							TraceUtil.logTagged(0, "设置新订单，订单信息:" + order.toJson());
						}
					}
					// 订单ID和状态都一致，不需要发送
					else if (LocationTraceManager.this.order.getOrderId().equals(order.getOrderId())
							&& LocationTraceManager.this.order.getStatus() == order.getStatus()) {
						changed = false;
					} else if (TraceConfig.DEBUG) {
						TraceUtil.logTagged(0,
								"订单状态改变，上次状态：" + LocationTraceManager.this.order.getStatus() + "， 新状态：" + order.getStatus());
					}
					if (changed) {
						TraceRecord record = new TraceRecord();
						record.setTime(System.currentTimeMillis());
						// The stored order is replaced before the record is built; the record's
						// setters make their own copies.
						LocationTraceManager.this.order = order.copy();
						if (uploader != null) {
							record.setVehicle(vehicle);
							record.setOrder(order);
							// lastLocation is null until the first valid fix, and the uploader
							// then leaves this record out of the request.
							record.setLocation(lastLocation);
							uploader.addOrder(record);
						}
					}
				} catch (Throwable t) {
					ErrorReporter.report(t, "LocTraceManager", "changeOrder");
				}
				break;
			default:
			}
		}
	}

	/**
	 * 采集任务的动作编号
	 */
	private final class TaskActions {
		// 开始采集，开始定位
		final static int COLLECT_START = 0;
		// 停止采集，停止定位
		final static int COLLECT_STOP = 1;
		// 订单变更
		final static int CHANGE_ORDER = 2;
	}

	/**
	 * 往后台线程中添加处理任务
	 */
	private void postMessage(int action, Object obj) {
		// Messages are dropped silently when there is no handler, that is before a successful init
		// or after destroy.
		if (traceHandler != null) {
			synchronized (lock) {
				Message msg = Message.obtain();
				msg.what = action;
				msg.obj = obj;
				traceHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 定位监听回调
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			try {
				// When a fix fails, the listener is told and nothing is uploaded; lastLocation
				// keeps the previous good fix.
				if (amapLocation.getErrorCode() != 0) {
					// 通知定位失败及原因
					if (uploadListener != null) {
						uploadListener.onLocationFail(amapLocation.getErrorCode(), amapLocation.getErrorInfo(),
								amapLocation.getLocationDetail());
					}
					if (TraceConfig.DEBUG) {
						TraceUtil.logTagged(1,"定位失败, errorCode:" + amapLocation.getErrorCode() + ", 失败原因：" + amapLocation.getLocationDetail());
					}
					return;
				}
				if (TraceConfig.DEBUG) {
					TraceUtil.logTagged(0,"定位成功, 经纬度:[" + amapLocation.getLongitude() + "," + amapLocation.getLatitude() + "]");
				}
				// Fixes rejected by LocationUtil.isValid neither update lastLocation nor produce a
				// record.
				if (!LocationUtil.isValid(amapLocation)) {
					return;
				}
				// A clone is kept so that order-change records can reuse the latest accepted fix.
				lastLocation = amapLocation.clone();
				TraceRecord record = new TraceRecord();
				record.setLocation(lastLocation);
				record.setOrder(order);
				record.setVehicle(vehicle);
				if (uploader != null) {
					// Each accepted fix adds one vehicle record to the uploader.
					uploader.addVehicle(record);
				}
			} catch (Throwable t) {
				if (TraceConfig.DEBUG) {
					t.printStackTrace();
				}
			}
		}
	};
}
