/*
 * Maintains one WebSocket connection per order for uploading driver or passenger positions, and
 * forwards each upload reply to a listener. The constructor configures the client and connects at
 * once. Socket callbacks set the volatile connected and reconnecting flags, which sendMessage and
 * the reconnect handler read. A private HandlerThread runs a Handler that retries the connection a
 * minute after the server closes with code 4100, up to a limit. The static useLongConnection
 * switch is checked in the constructor, isConnected and sendMessage; switching it off makes the
 * latter two call release, which stops the thread, drops queued reconnects and destroys the
 * client.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.sctx.OrderProperty;
import com.amap.sctx.SCTXConfig;

import org.json.JSONObject;

/**
 * WebSocket连接客户端，用于上传司机/乘客位置信息
 */
public final class SctxWebSocketClient {

    /**
     * 是否使用长连接
     */
    public static boolean useLongConnection = true;

    /**
     * 上传位置响应结果的监听器
     */
    public interface UploadResultListener {
        /**
         * websocket上传位置信息，返回的通知
         * @param errorCode 返回值
         * @param errmsg 错误信息
         * @param errdetail 错误详情
         */
        void onUploadResult(int errorCode, String errmsg, String errdetail);
    }

    private Context context;
    private boolean isDriver = false;
    /**
     * Counts consecutive 4100 closes; it is reset to zero whenever a 201 or 202 reply arrives, and
     * a fifth close in a row stops reconnect scheduling.
     */
    private volatile int reconnectCount = 0;
    /**
     * connected and reconnecting are written from socket callbacks and read by callers of
     * sendMessage and by the reconnect handler, hence volatile. reconnecting is true from a
     * connect or reconnect call until the socket reports connected, closed or an error.
     */
    private volatile boolean connected = false;
    private volatile boolean reconnecting = false;
    @SuppressWarnings("unused")
    private volatile boolean started = false;
    private WebSocketThread workThread = null;
    private ReconnectHandler handler = null;
    private OrderProperty orderProperty = null;
    private String orderId = "";
    private UploadResultListener uploadListener = null;
    private WebSocketClient client = null;
    private boolean longLinkWarned = false;

    /**
     * 构造方法
     * @param context 上下文
     * @param listener 上传结果监听器
     * @param property 行程信息
     * @param isDriver 是否为司机
     */
    public SctxWebSocketClient(Context context, UploadResultListener listener, OrderProperty property, boolean isDriver) {
        // On a null context or order, the constructor logs and returns early, leaving client,
        // handler and thread null; later calls then find no connection, so sending returns false
        // and release has nothing to stop.
        if (context == null) {
            SdkLog.error(isDriver, "SCTXWebSocketClient<init>异常！context为空！！",
                    LogEntry.create(null, new LogLocation(false, "SCTXWebSocketClient", "<init>")), null);
            return;
        }

        if (property == null) {
            SdkLog.error(isDriver, "SCTXWebSocketClient<init>异常！订单信息为空！！",
                    LogEntry.create(null, new LogLocation(false, "SCTXWebSocketClient", "<init>")), null);
            return;
        }

        this.orderProperty = property;
        this.orderId = orderProperty.getOrderId();

        // With long connections switched off, nothing is started; only orderProperty and orderId
        // are stored before returning.
        if (!useLongConnection) {
            SdkLog.warn(isDriver, "websocket 当前设置为不使用长链接上传位置，不进行初始化！",
                    LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "<init>")));
            return;
        }

        this.isDriver = isDriver;
        this.uploadListener = listener;
        this.context = context.getApplicationContext();
        workThread = new WebSocketThread("SCTXWebSocketThread");
        workThread.start();
        // getLooper blocks until the started thread has prepared its Looper, so the handler is
        // bound to the work thread and reconnects run there.
        handler = new ReconnectHandler(workThread.getLooper());
        WebSocketConfig config = new WebSocketConfig();
        String host = "wss://ric-ws.amap.com/ws/openapi/driver/sdk";
        if (SdkConfig.useCustomHost) {
            host = SdkConfig.customHost;
            SdkLog.info(isDriver, "使用websocket服务地址：" + host, LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "init")));
        }
        config.setUrl(host);
        config.setBusinessId(orderId);
        config.setDefaultRetryCount();
        config.setDefaultKeepAlive();
        config.setProductInfo(RouteUtil.getSdkInfo());
        if (!TextUtils.isEmpty(SdkConfig.testKey)) {
            config.setKey(SdkConfig.testKey);
            SdkLog.warn(isDriver, "websocket 使用测试key", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "init")));
        } else {
            config.setKey(DeviceUtil.getApiKey(this.context));
        }
        client = new WebSocketClient(this.context, config);
        // Registering the listener before connect lets the first state callback reach it.
        client.addListener(webSocketClientListener);
        if (client != null) {
            SdkLog.info(isDriver, "开始建立websocket连接", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "connect")));
            client.connect();
            // Marks the first attempt as in progress, so the reconnect handler will not start
            // another one until a callback clears the flag.
            reconnecting = true;
        }
    }

    /**
     * 判断长连接是否有效
     * @return true为有效
     */
    public final boolean isConnected() {
        // Turning useLongConnection off at runtime makes this call tear the connection down;
        // afterwards connected stays false.
        if (!useLongConnection) {
            if (!longLinkWarned) {
                SdkLog.warn(isDriver, "websocket 当前设置为不使用长链接上传位置！", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "isValid")));
                longLinkWarned = true;
            }
            release();
            return false;
        }
        return connected;
    }

    /**
     * 发送消息
     * @param bizType 消息类型
     * @param content 要发送的数据
     * @return true表示成功，false为失败
     */
    public final boolean sendMessage(int bizType, String content) {
        // Sending succeeds only when long connections are on, the socket has reported connected, a
        // client exists, that client reports itself available, and it returns a non-empty message
        // id. Every failure returns false without retrying.
        if (!useLongConnection) {
            SdkLog.warn(isDriver, "websocket 当前设置为不使用长链接上传位置, 无法发送消息！", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "sendMsg")));
            release();
            return false;
        }
        if (!connected || client == null) {
            return false;
        }
        if (!client.isAvailable()) {
            SdkLog.warn(isDriver, "长连接不可用，暂时无法发送消息", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "sendMsg")));
            return false;
        }
        String result = client.sendMessage(bizType, content);
        if (TextUtils.isEmpty(result)) {
            SdkLog.warn(isDriver, "使用长连接发送消息，返回的messageId为空", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "sendMsg")));
            return false;
        }
        return true;
    }

    /**
     * 释放WebSocket连接
     */
    public final void release() {
        // Pending reconnect messages are removed before the looper quits. Once client and handler
        // are null, later 4100 closes schedule nothing and any stray reconnect message does
        // nothing. Calling release again does no harm, since each step checks for null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
        if (client != null) {
            client.destroy();
        }
        client = null;
        reconnecting = false;
        connected = false;
    }

    /**
     * 监听器
     */
    private WebSocketCallback webSocketClientListener = new WebSocketCallback() {

        private final String tag = "SCTXWebSocketClient$webSocketClientListener";

        @Override
        public final void onConnected() {
            SdkLog.info(isDriver, "websocket 连接成功！！", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, tag, "onConnected")));
            reconnecting = false;
            connected = true;
        }

        @Override
        public final void onMessage(WebSocketMessage message) {
            int bizType = message.getBizType();
            String content = message.getContent();
            switch (bizType) {
                case 201:
                case 202: {
                    reconnectCount = 0; //收到上传位置结果，重置重连次数
                    if (!TextUtils.isEmpty(content)) {
                        // The defaults stand for a reply that carries no errcode: code 1000, with
                        // its detail text used as both message and detail.
                        int errorCode = 1000;
                        String errMsg = SCTXConfig.getErrorDetail(errorCode);
                        String errDetail = SCTXConfig.getErrorDetail(errorCode);
                        String path = isDriver ? "ws/upload/driverPosition" : "ws/upload/passengerPosition";
                        try {
                            // The reply is first passed to the shared response handler for the
                            // upload path. A RequestException from that handler, logged below as
                            // an auth failure, replaces the code and both texts.
                            ApiResponseHandler.handleResponse(context, content, path, isDriver);
                            JSONObject responseObj = new JSONObject(content);
                            if (responseObj.has("errcode")) {
                                errorCode = responseObj.optInt("errcode");
                                errMsg = responseObj.optString("errmsg");
                                if (responseObj.has("errdetail")) {
                                    errDetail = responseObj.optString("errdetail");
                                }
                                // Codes 0 and 10000 are not logged as failures; any other errcode
                                // is logged, but is still passed to the listener.
                                if (errorCode != 0 && errorCode != 10000) {
                                    LogEntry logEntry = LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "processUploadPositionResult"));
                                    SdkLog.warn(isDriver, "通过WS上传位置信息失败！info：" + responseObj.toString(), logEntry);
                                }
                            }
                        } catch (RequestException e) {
                            errorCode = e.getErrorCode();
                            errDetail = e.getErrorMessage();
                            errMsg = errDetail;
                            LogEntry logEntry = LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "processUploadPositionResult"));
                            SdkLog.error(isDriver, "通过WS上传位置信息，鉴权失败！errorCode: " + e.getErrorCode() + ", detail: " + e.getErrorMessage(), logEntry, null);
                        } catch (Throwable e) {
                            LogEntry logEntry = LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "processUploadPositionResult"));
                            SdkLog.error(isDriver, "解析通过WS返回的tsapi信息异常！", logEntry, e);
                        } finally {
                            if (uploadListener != null) {
                                uploadListener.onUploadResult(errorCode, errMsg, errDetail);
                            }
                        }
                    }
                }
                default:
                    break;
            }
        }

        @Override
        public final void onAck(int statusCode, WebSocketMessage webSocketMessage) {
            int bizType = webSocketMessage.getBizType();
            SdkLog.warn(isDriver, "使用长连接发送消息失败！！bizType：" + bizType + ", messageId: " + webSocketMessage.getMessageId() + ", errorCode: " + statusCode,
                    LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, tag, "onSendMsgFail")));
            switch (bizType) {
                case 201:
                case 202:
                    // A failed ack for an upload bizType forces a disconnect and clears both
                    // flags, which lets a queued reconnect message proceed; other failed acks are
                    // only logged.
                    if (client != null && connected) {
                        client.disconnect("upload position info failed.");
                    }
                    connected = false;
                    reconnecting = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onClosed(int code) {
            reconnecting = false;
            connected = false;
            // Only close code 4100 schedules a reconnect, 60 seconds later. Any queued one is
            // removed first, so at most one is pending. A successful connection does not reset the
            // count; only an upload reply does. For example, four 4100 closes, each followed by a
            // reconnect but no reply, make the fifth close stop retrying.
            if (code == 4100 && handler != null) {//一分钟后重连，连续失败5次后不再重连
                handler.removeMessages(WHAT_RECONNECT);
                reconnectCount++;
                if (reconnectCount < 5) {
                    handler.sendEmptyMessageDelayed(WHAT_RECONNECT, 60000L);
                } else {
                    SdkLog.warn(isDriver, "websocket 上传位置连续失败 " + reconnectCount + " 次，不再使用长链接", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, tag, "onDisConnected")));
                }
            }
        }

        @Override
        public final void onError(Exception e) {
            // Errors only clear the flags and log; no reconnect is scheduled from here.
            reconnecting = false;
            connected = false;
            SdkLog.warn(isDriver, "websocket 发生异常：" + e.getMessage(), LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, tag, "onError")));
        }
    };

    /**
     * 重连消息
     */
    private static final int WHAT_RECONNECT = 0x01;

    /**
     * 处理重连消息
     */
    final class ReconnectHandler extends Handler {

        ReconnectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_RECONNECT:
                    // Runs on the work thread. A reconnect starts only if a client still exists
                    // and no attempt is in progress or connected, so a stale message that arrives
                    // after onConnected does nothing.
                    if (client != null && !reconnecting && !connected) {
                        SdkLog.info(isDriver, "retry connect to websocket server...", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "SCTXWebSocketClient", "reConnect")));
                        client.reconnect();
                        reconnecting = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * WebSocket工作线程
     */
    final class WebSocketThread extends HandlerThread {

        WebSocketThread(String name) {
            super(name);
        }

        @Override
        protected final void onLooperPrepared() {
            try {
                super.onLooperPrepared();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void run() {
            try {
                // Throwables from the loop are caught and printed, so a failure ends only this
                // work thread rather than reaching the default uncaught handler; queued reconnects
                // then no longer run.
                super.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
