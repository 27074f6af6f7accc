/*
 * Maintains one WebSocket connection to a configured server, and treats it as usable only after
 * each new socket has uploaded device info as bizType 101 and the server has acked it with status
 * 200. Outgoing messages go one at a time: sendMessage blocks further sends until a server or
 * business ack arrives, or until a timeout message fires on the client's own handler thread.
 * Incoming frames are routed by msgType to ack handling or to the listeners, and pushed messages
 * are acked back with their rpcId. The handler thread runs reconnects, ack timeouts and
 * disconnects. Closes outside codes 4100–4999 schedule a reconnect with a doubling delay, and a
 * connectivity broadcast can trigger an immediate one. connect() must run before anything can be
 * sent, and destroy() ends the client.
 */
package com.amap.api.col.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * websocket client 封装。负责：维持websocket连接、心跳保活、自动重连、上传和下发消息。
 */
public final class WebSocketClient {
    /**
     * Delay in milliseconds before the next automatic reconnect. onClose schedules with the
     * current value and then doubles it up to 60000, so retries wait 1000, 2000, 4000 ... 32000,
     * then 60000 ms. A 200 xinfo ack, or an explicit connect() that reconnects, puts it back to
     * 1000.
     */
    private long reconnectInterval = 1000;
    /**
     * Milliseconds to wait for the xinfo ack (message 2) and for a business ack (message 3); it is
     * retryCount × 1000.
     */
    private long ackTimeout;
    private Context context = null;
    private WebSocketThread handlerThread = null;
    private WebSocketHandler handler = null;
    private WebSocketConnection connection = null;
    /**
     * True between onOpen and the next onClose or onError.
     */
    private volatile boolean connected = false;
    /**
     * True from the start of a connect or reconnect until onOpen, onClose or onError; while it is
     * set, connect() and reconnect() start no second attempt.
     */
    private volatile boolean connecting = false;
    /**
     * True only after the server answered the bizType 101 upload with status 200. It is reset on
     * every close or error, so each new socket uploads again in onOpen and isAvailable stays false
     * until then.
     */
    private volatile boolean xinfoUploaded = false;
    /**
     * Only one upstream message may wait for an ack at a time. sendMessage clears this flag, and
     * an ack, the ack-timeout message 3, onClose or onError sets it again.
     */
    private volatile boolean sendAvailable = true;
    /**
     * Gates automatic reconnects from onClose and from the connectivity receiver. Disconnect
     * (message 4) and destroy clear it; connect() and reconnect() set it again.
     */
    private volatile boolean reconnectEnabled = true;
    /**
     * Null until the first addListener; every notification loop checks for null first.
     */
    private List<WebSocketCallback> listeners = null;
    private WebSocketConfig config = null;
    private String businessId = null;
    private SdkInfo productInfo = null;
    /**
     * Created and registered on the first open of a socket, and unregistered in destroy.
     */
    private BroadcastReceiver netReceiver = null;

    /**
     * 创建websocket客户端。
     * @param context 上下文对象
     */
    public WebSocketClient(Context context, WebSocketConfig config) {
        if (context == null) {
            WebSocketLogger.logError("AMapWebSocketClient", "context is null!!", null, null, null);
        }

        // Only the application context is kept, so the client holds no reference to the caller's
        // activity or service.
        this.context = context.getApplicationContext();
        // The thread is started before getLooper, which waits until the looper exists. Every
        // delayed reconnect, timeout and disconnect then runs on this thread.
        handlerThread = new WebSocketThread("aMapWebSocketClientAction");
        handlerThread.start();
        handler = new WebSocketHandler(handlerThread.getLooper());
        this.config = config;
        this.productInfo = this.config.getProductInfo();
        this.businessId = config.getBusinessId();
        // For example, a retryCount of 5 gives 5000 ms.
        this.ackTimeout = this.config.getRetryCount() * 1000;
    }

    /**
     * 关闭websocket客户端。
     */
    public final void destroy() {
        try {
            // The socket is closed here and not through the handler, whose messages are dropped
            // below.
            this.reconnectEnabled = false;
            // Code 1000 lies outside 4100–4999, but reconnectEnabled is already false, so onClose
            // schedules nothing.
            if (this.connection != null && this.connected) {
                this.connection.close(1000, "");
            }
            if (this.handler != null) {
                // Dropping every pending message cancels queued reconnects and ack timeouts.
                // Nulling the field makes later callbacks skip their handler steps.
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }

            if (this.handlerThread != null) {
                this.handlerThread.quit();
                this.handlerThread = null;
            }

            if (this.netReceiver != null) {
                // The receiver exists only if a socket was opened at least once.
                this.context.unregisterReceiver(this.netReceiver);
                this.netReceiver = null;
            }

            this.connection = null;
            // Callbacks that still arrive find no listeners and notify no one.
            if (this.listeners != null) {
                this.listeners.clear();
                this.listeners = null;
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "destroy exception！", e, "AMapWebSocketClient", "destroy");
        }
    }

    /**
     * Joins the entries as key=value pairs separated by &, URL-encoding both sides and turning a
     * null value into an empty one. HashMap order is unspecified, so {a: "x y", b: null} yields
     * a=x+y&b= or b=&a=x+y. On an exception it logs and returns null.
     */
    private static String buildQueryString(Map<String, String> params) {
        String encodedParams = null;

        try {
            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue();

                if (sb.length() > 0) {
                    sb.append("&");
                }

                sb.append(URLEncoder.encode(key));
                sb.append("=");
                sb.append(URLEncoder.encode(value));
            }

            encodedParams = sb.toString();
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "getEncodeQueryString exception！", e, "AMapWebSocketClient", "getEncodeQueryString");
        }

        return encodedParams;
    }

    /**
     * Wraps the content as an upstream envelope (msgType 1). Failures, including a null
     * connection, are logged and thrown on, so callers can tell the send failed.
     */
    private void sendToServer(int bizType, String messageId, String content) throws Throwable {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("bizType", bizType);
            jsonObj.put("msgType", 1);
            jsonObj.put("messageId", messageId);
            jsonObj.put("content", content);
            WebSocketLogger.logDebug("AMapWebSocketClient", "websocket 发送消息给服务端：" + jsonObj.toString());
            this.connection.send(jsonObj.toString());
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "sendMsg2Server exception！", e, "AMapWebSocketClient", "sendMsg2Server");
            throw e;
        }

    }

    /**
     * Handles msgType 4 frames from the WebSocket server. A bizType 101 ack settles the xinfo
     * upload: it cancels timeout message 2. Status 200 then marks the socket usable, resets the
     * backoff and fires onConnected. Any other status closes with 4000, below 4100, so onClose
     * reconnects if reconnects are enabled. For other bizTypes only a non-200 status is acted on:
     * it reports onAck(0, ...) and frees the send slot. A 200 leaves the sender waiting for the
     * business ack or the timeout.
     */
    private void handleServerAck(JSONObject ackResponse) {
        try {
            int bizType = ackResponse.optInt("bizType", -1);
            int msgType = ackResponse.optInt("msgType", -1);
            int statusCode = ackResponse.optInt("statusCode", -1);
            String messageId = ackResponse.optString("messageId", "");
            String content = ackResponse.optString("content", "");
            if (bizType == 101) {
                if (this.handler != null) {
                    this.handler.removeMessages(2);
                }

                WebSocketLogger.logDebug("AMapWebSocketClient", "websocket 收到上传xinfo的回执消息, statusCode:" + statusCode);
                if (statusCode == 200) {
                    // ack success
                    this.xinfoUploaded = true;
                    // A session that succeeds restarts the backoff at 1 s for the next drop.
                    this.reconnectInterval = 1000;
                    if (this.listeners != null) {
                        Iterator iterator = this.listeners.iterator();

                        while (iterator.hasNext()) {
                            WebSocketCallback listener = (WebSocketCallback) iterator.next();
                            listener.onConnected();
                        }
                    }
                } else {
                    // ack failed
                    WebSocketLogger.logWarn("AMapWebSocketClient", "websocket 上传xinfo失败，即将断开连接！");
                    this.innerDisconnect();
                }
            } else if (statusCode != 200) {
                // server ack failed
                if (this.listeners != null) {
                    WebSocketMessage message = parseMessage(ackResponse);
                    Iterator iterator = this.listeners.iterator();

                    while (iterator.hasNext()) {
                        WebSocketCallback listener = (WebSocketCallback) iterator.next();
                        // Code 0 marks a rejection by the WebSocket server itself;
                        // handleBusinessAck uses 1 for a business server rejection and the handler
                        // uses 2 for a timeout.
                        listener.onAck(0, message);
                    }
                }

                // Also cancels the timeout, so the same message is not reported again as onAck(2).
                this.sendAvailable = true;
                if (this.handler != null) {
                    this.handler.removeMessages(3);
                }
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "processServerAckMsg", e, "AMapWebSocketClient", "processServerAckMsg");
        }

    }

    /**
     * Posts message 4 with the close code and reason, so the close runs on the handler thread.
     * Queued reconnect messages are removed first, so a scheduled retry cannot reopen the socket
     * ahead of the disconnect. After destroy there is no handler and nothing happens.
     */
    private void postDisconnect(int code, String reason) {
        try {
            if (this.handler != null) {
                this.handler.removeMessages(1);
                Message message = Message.obtain();
                message.what = 4;
                message.arg1 = code;
                message.obj = reason;
                this.handler.sendMessage(message);
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "sendDisconnectMsg exception！", e, "AMapWebSocketClient", "sendDisconnectMsg");
        }

    }

    /**
     * Handles msgType 3 messages pushed by the business server. A message without an rpcId is only
     * logged: listeners are not told and no ack is sent. Otherwise listeners get onMessage, then
     * an ack goes back with msgType 2, the same bizType and rpcId, a fresh messageId and
     * statusCode 200.
     */
    private void handleServerMessage(JSONObject message) {
        try {
            int bizType = message.optInt("bizType", -1);
            int msgType = message.optInt("msgType", -1);
            String content = message.optString("content", null);
            String rpcId = message.optString("rpcId", "");

            if (TextUtils.isEmpty(rpcId)) {
                WebSocketLogger.logWarn("AMapWebSocketClient", "websocket 收到websocket服务下发的消息, rpcId为空！！！");
            } else {
                if (this.listeners != null) {

                    WebSocketMessage webSocketMessage = parseMessage(message);

                    Iterator iterator = this.listeners.iterator();

                    while (iterator.hasNext()) {
                        WebSocketCallback listener = (WebSocketCallback) iterator.next();
                        listener.onMessage(webSocketMessage);
                    }
                }

                try {
                    // ack receive message
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("bizType", bizType);
                    jsonObj.put("msgType", 2);
                    jsonObj.put("rpcId", rpcId);
                    jsonObj.put("messageId", generateMessageId());
                    jsonObj.put("content", "");
                    jsonObj.put("statusCode", 200);
                    // The ack is sent even when no listener is registered. A failed send is only
                    // logged and does not undo the delivery.
                    connection.send(jsonObj.toString());
                } catch (Throwable e) {
                    WebSocketLogger.logError("AMapWebSocketClient", "ackReceiveMsg exception! ", e, "AMapWebSocketClient", "ackReceiveMsg");
                }
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "processReceiveServerMsg", e, "AMapWebSocketClient", "processReceiveServerMsg");
        }

    }

    /**
     * Handles msgType 5, the business server's answer to a message from sendMessage. Any answer
     * frees the send slot and cancels timeout message 3. A status other than 200 is reported as
     * onAck(1, ...). A 200 goes to onMessage instead, so listeners see successful receipts there
     * and not through onAck.
     */
    private void handleBusinessAck(JSONObject message) {
        try {
            int bizType = message.optInt("bizType", -1);
            int msgType = message.optInt("msgType", -1);
            int statusCode = message.optInt("statusCode", -1);
            String messageId = message.optString("messageId", "");

            //业务侧回执直接调用onMessage传递给调用方
            this.sendAvailable = true;
            if (this.handler != null) {
                this.handler.removeMessages(3);
            }

            // do send message callback
            if (statusCode != 200) {
                this.sendAvailable = true;
                if (this.handler != null) {
                    this.handler.removeMessages(3);
                }

                // callback the listener
                if (this.listeners != null) {
                    WebSocketMessage webSocketMessage = parseMessage(message);
                    Iterator iterator = this.listeners.iterator();

                    while (iterator.hasNext()) {
                        WebSocketCallback listener = (WebSocketCallback) iterator.next();
                        listener.onAck(1, webSocketMessage);
                    }
                }
            } else if (this.listeners != null) {
                WebSocketMessage webSocketMessage = parseMessage(message);

                Iterator iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    WebSocketCallback listener = (WebSocketCallback) iterator.next();
                    listener.onMessage(webSocketMessage);
                }
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "processBusinessServerAckMsg", e, "AMapWebSocketClient", "processBusinessServerAckMsg");
        }

    }

    /**
     * Copies bizType, rpcId, messageId and content into a WebSocketMessage. Missing fields become
     * -1 or empty strings; optString without a fallback gives an empty string.
     */
    private static WebSocketMessage parseMessage(JSONObject jsonObject) {
        WebSocketMessage message = new WebSocketMessage();
        int bizType = jsonObject.optInt("bizType", -1);
        String rpcId = jsonObject.optString("rpcId", "");
        String messageId = jsonObject.optString("messageId", "");
        String content = jsonObject.optString("content");
        message.setBizType(bizType);
        message.setMessageId(messageId);
        message.setRpcId(rpcId);
        message.setContent(content);
        return message;
    }

    /**
     * Returns a random UUID, prefixed with the business id and '#' when one is set; for business
     * id b1 this is b1# followed by the UUID.
     */
    private String generateMessageId() {
        String pk = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(this.businessId)) {
            pk = this.businessId + "#" + pk;
        }

        return pk;
    }

    /**
     * Registers at most once, because it checks for null under the lock. Unless disconnected, any
     * connectivity broadcast that finds a connected network replaces a pending reconnect with an
     * immediate one.
     */
    private synchronized void registerNetReceiver() {
        try {
            if (this.netReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                this.netReceiver = new BroadcastReceiver() {
                    public final void onReceive(Context context, Intent intent) {
                        if (WebSocketClient.this.reconnectEnabled && WebSocketClient.this.isNetConnected() && WebSocketClient.this.handler != null) {
                            WebSocketClient.this.handler.removeMessages(1);
                            WebSocketClient.this.handler.sendEmptyMessage(1);
                        }

                    }
                };
                this.context.registerReceiver(this.netReceiver, filter);
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "registNetStatusListener exception! ", e, "AMapWebSocketClient", "registNetStatusListener");
        }

    }

    /**
     * False when there is no active network or the lookup throws.
     */
    private boolean isNetConnected() {
        try {
            NetworkInfo info = SystemUtil.getActiveNetworkInfo(this.context);
            if (info != null) {
                return info.isConnected();
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "isNetConnected exception! ", e, "AMapWebSocketClient", "isNetConnected");
        }

        return false;
    }

    /**
     * Closes an open socket with code 4000 after the xinfo upload was rejected or its ack timed
     * out. Because 4000 lies below 4100, onClose still schedules a reconnect when reconnects are
     * enabled. Does nothing if the socket is not connected.
     */
    private void innerDisconnect() {
        try {
            if (this.connection != null && this.connected) {
                this.connection.close(4000, "upload xinfo failed.");
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "innerDisConnect exception! ", e, "AMapWebSocketClient", "innerDisConnect");
        }

    }

    /**
     * Returns the generated message id, or null when not available or on an exception, a failed
     * send included.
     */
    public final String sendMessage(int businessType, String content) {
        String messageId = null;
        if (isAvailable()) {
            try {
                messageId = this.generateMessageId();
                // Blocks further sends until an ack arrives or the connection drops. The flag and
                // the timeout are set before the send, so that an early ack is not undone.
                this.sendAvailable = false;
                if (this.handler != null) {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 3;
                    WebSocketMessage message = new WebSocketMessage();
                    message.setBizType(businessType);
                    message.setMessageId(messageId);
                    message.setContent(content);
                    msg.obj = message;
                    // With the default ackTimeout of 5000 ms, message 3 fires 5 s later unless a
                    // server or business ack removes it first. It then reports onAck(2) with this
                    // message.
                    this.handler.sendMessageDelayed(msg, this.ackTimeout);
                }
                this.sendToServer(businessType, messageId, content);
            } catch (Throwable e) {
                WebSocketLogger.logError("AMapWebSocketClient", "webSocket 发送消息出现异常！", e, "AMapWebSocketClient", "reConnect");
                messageId = null;
                // Nothing was sent, so no ack is awaited.
                this.sendAvailable = true;
                if (this.handler != null) {
                    this.handler.removeMessages(3);
                }
            }
        }

        return messageId;
    }

    /**
     * 建立websocket连接
     */
    public final void connect() {
        try {
            WebSocketLogger.logDebug("AMapWebSocketClient", "开始建立websocket连接");

            // The URL and the connection object are built only on the first call; later calls
            // reuse the connection and only reopen it below.
            if (connection == null) {
                StringBuilder requestUrl = new StringBuilder();
                String infoUrl = this.config.getUrl();

                if (!TextUtils.isEmpty(this.config.getUrl())) {
                    infoUrl = this.config.getUrl();
                }

                requestUrl.append(infoUrl);
                if (requestUrl.charAt(requestUrl.length() - 1) != '?') {
                    requestUrl.append("?");
                }

                // 构建sdk所需要的info信息
                Map<String, String> infoMap = new HashMap<>();
                Map<String, String> globalParams = config.getHeaders();
                if (!(globalParams == null || globalParams.size() <= 0)) {
                    // ts and scode are computed below, so they are taken out of the caller's
                    // headers along with an empty key. getHeaders returns the config's own map, so
                    // these removals change it.
                    if (globalParams.containsKey("ts")) {
                        globalParams.remove("ts");
                    }

                    if (globalParams.containsKey("scode")) {
                        globalParams.remove("scode");
                    }

                    if (globalParams.containsKey("")) {
                        globalParams.remove("");
                    }

                    infoMap.putAll(globalParams);
                }

                // An explicit key wins; otherwise the key comes from DeviceUtil.
                if (!TextUtils.isEmpty(this.config.getKey())) {
                    infoMap.put("key", this.config.getKey());
                } else {
                    String userKey = DeviceUtil.getApiKey(this.context);
                    infoMap.put("key", userKey);
                }

                // Without product info, the defaults spcode androidWSC and div 1.0.0 are sent.
                if (this.productInfo != null) {
                    infoMap.put("spcode", this.productInfo.getSpcode());
                    infoMap.put("div", this.productInfo.getDiv());
                } else {
                    infoMap.put("spcode", "androidWSC");
                    infoMap.put("div", "1.0.0");
                }

                // 设置ping的间隔时间
                infoMap.put("keepAlive", String.valueOf(3 + this.config.getKeepAlive()));
                // 依次尝试各个设备标识，都为空时使用随机UUID
                String deviceId = SystemUtil.getPrimaryDeviceId(this.context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = SystemUtil.getSecondaryDeviceId(this.context);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = SystemUtil.getFallbackDeviceId(this.context);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = UUID.randomUUID().toString();
                        }
                    }
                }
                infoMap.put("deviceid", deviceId);
                infoMap.put("system", Build.VERSION.RELEASE);
                infoMap.put("platform", "android");
                // businessId is sent only when it is non-empty.
                if (!TextUtils.isEmpty(config.getBusinessId())) {
                    infoMap.put("businessId", config.getBusinessId());
                }
                // scode is computed from ts and the parameters gathered so far, so ts and scode
                // are added only after this point; the final query string then carries all of
                // them.
                String infoQs = ParamEncoder.encode(infoMap);
                String ts = DeviceInfoUtil.getTimestamp();
                String scode = DeviceInfoUtil.getScode(context, ts, infoQs);
                infoMap.put("ts", ts);
                infoMap.put("scode", scode);

                requestUrl.append(buildQueryString(infoMap));

                String url = requestUrl.toString();

                Map headers = new HashMap();
                headers.put("Accept-Encoding", "gzip, deflate");
                // Anonymous subclass whose callbacks update this client's flags and forward events
                // to the listeners.
                this.connection = new WebSocketConnection(new URI(url), headers) {
                    // Marks the socket open, cancels any queued reconnect, registers the
                    // connectivity receiver on the first open only, and uploads xinfo if this
                    // socket has not done so. The client counts as available only after that
                    // upload is acked (see handleServerAck).
                    @Override
                    public final void onOpen() {
                        try {
                            WebSocketLogger.logDebug("AMapWebSocketClient", "websocket 连接成功");
                            WebSocketClient.this.connected = true;
                            WebSocketClient.this.connecting = false;
                            if (WebSocketClient.this.handler != null) {
                                WebSocketClient.this.handler.removeMessages(1);
                            }

                            registerNetReceiver();
                            if (!WebSocketClient.this.xinfoUploaded) {
                                uploadXINFO();
                            }
                        } catch (Throwable e) {
                            WebSocketLogger.logError("AMapWebSocketClient", "onOpen exception", e, "WebSocketClientCallBack", "onOpen");
                        }
                    }

                    // Resets all session flags, so the next socket uploads xinfo again and any
                    // awaited ack is given up, then tells listeners. It then schedules a reconnect
                    // unless the code is in 4100–4999 or reconnects are disabled. For example,
                    // code 1006 with a fresh backoff queues message 1 after 1000 ms and raises the
                    // next delay to 2000.
                    @Override
                    public final void onClose(int code, String reason, boolean remote) {
                        WebSocketLogger.logWarn("AMapWebSocketClient", "websocket onDisConnected!! code:" + code + ", reason: " + reason + ", remote:" + remote);

                        try {
                            WebSocketClient.this.connected = false;
                            WebSocketClient.this.connecting = false;
                            WebSocketClient.this.xinfoUploaded = false;
                            WebSocketClient.this.sendAvailable = true;
                            Iterator iterator;
                            WebSocketCallback listener;
                            if (WebSocketClient.this.listeners != null) {
                                iterator = WebSocketClient.this.listeners.iterator();

                                while (iterator.hasNext()) {
                                    listener = (WebSocketCallback) iterator.next();
                                    listener.onClosed(code);
                                }
                            }

                            if ((code < 4100 || code > 4999) && WebSocketClient.this.reconnectEnabled && WebSocketClient.this.handler != null) {
                                //重连机制
                                WebSocketClient.this.handler.sendEmptyMessageDelayed(1, WebSocketClient.this.reconnectInterval);
                                // The doubling is capped: 32000 becomes 60000, not 64000, and
                                // 60000 stays.
                                if (WebSocketClient.this.reconnectInterval < 60000L) {
                                    WebSocketClient.this.reconnectInterval = Math.min(60000L, WebSocketClient.this.reconnectInterval * 2L);
                                }
                            }
                        } catch (Throwable e) {
                            WebSocketLogger.logError("AMapWebSocketClient", "onClose exception", e, "WebSocketClientCallBack", "onClose");
                        }
                    }

                    // Resets the same flags as onClose and tells listeners, but schedules no
                    // reconnect itself.
                    @Override
                    public final void onError(Exception error) {
                        WebSocketLogger.logError("AMapWebSocketClient", "websocket onError!!", error, "", "");

                        try {
                            WebSocketClient.this.connected = false;
                            WebSocketClient.this.connecting = false;
                            WebSocketClient.this.xinfoUploaded = false;
                            WebSocketClient.this.sendAvailable = true;
                            if (WebSocketClient.this.listeners != null) {
                                Iterator iterator = WebSocketClient.this.listeners.iterator();

                                while (iterator.hasNext()) {
                                    WebSocketCallback listener = (WebSocketCallback) iterator.next();
                                    listener.onError(error);
                                }
                            }
                        } catch (Throwable e) {
                            WebSocketLogger.logError("AMapWebSocketClient", "onError exception", e, "WebSocketClientCallBack", "onError");
                        }
                    }

                    // Only JSON objects with both bizType and msgType are handled. msgType 4, 5
                    // and 3 go to the three handlers, and any other value is ignored. A parse
                    // failure is logged and the frame dropped.
                    @Override
                    public final void onMessage(String message) {
                        WebSocketLogger.logDebug("AMapWebSocketClient", "websocket client 收到消息： " + message);

                        try {
                            JSONObject json = new JSONObject(message);
                            if (json.has("bizType") && json.has("msgType")) {
                                int bizType = json.optInt("bizType", -1);
                                int msgType = json.optInt("msgType", -1);
                                int statusCode = json.optInt("statusCode", -1);
                                if (msgType == 4) {
                                    // receive the ack from the websocket server, e.g. for the uploaded xinfo
                                    WebSocketLogger.logInfo("AMapWebSocketClient", "websocket 收到websocket server上行消息回执。");
                                    handleServerAck(json);
                                }

                                if (msgType == 5) {
                                    // receive the business server ack for an uploaded message
                                    WebSocketLogger.logInfo("AMapWebSocketClient", "websocket 收到business server对上行消息回执。");
                                    handleBusinessAck(json);
                                }

                                if (msgType == 3) {
                                    WebSocketLogger.logInfo("AMapWebSocketClient", "websocket 收到business server下发消息。");
                                    handleServerMessage(json);
                                }
                            }
                        } catch (Throwable e) {
                            WebSocketLogger.logError("AMapWebSocketClient", "processWebSocketMsg", e, "AMapWebSocketClient", "processWebSocketMsg");
                        }
                    }

                    // Sends the device info from DeviceInfoUtil as bizType 101, then starts
                    // timeout message 2. If no 101 ack cancels it within ackTimeout, the handler
                    // closes the socket with 4000.
                    private void uploadXINFO() {
                        if (WebSocketClient.this.context == null) {
                            WebSocketLogger.logError("AMapWebSocketClient", "uploadXINFO contex is null", null, null, null);
                        } else {
                            try {
                                WebSocketLogger.logDebug("AMapWebSocketClient", "开始上传XINFO");
                                WebSocketClient.this.sendToServer(101, WebSocketClient.this.generateMessageId(), DeviceInfoUtil.getXInfo(WebSocketClient.this.context, false));
                                if (WebSocketClient.this.handler != null) {
                                    WebSocketClient.this.handler.sendEmptyMessageDelayed(2, WebSocketClient.this.ackTimeout);
                                }
                            } catch (Throwable e) {
                                WebSocketLogger.logError("AMapWebSocketClient", "uploadXINFO exception！", e, "AMapWebSocketClient", "uploadXINFO");
                            }
                        }
                    }
                };
                if (connection != null) {
                    // The ping interval is the configured keepAlive itself, while the query told
                    // the server keepAlive + 3; a setting of 60 gives 60 here and 63 there.
                    this.connection.setPingInterval(this.config.getKeepAlive());
                    this.connection.setPingEnabled(true);
                    this.connection.connect();
                    this.connecting = true;
                    this.reconnectEnabled = true;
                }
            }

            // Runs when an existing connection is idle: it reopens it and restarts the backoff at
            // 1 s. On the first call connecting is already true, so this step is skipped.
            if (this.connection != null && !this.connecting && !this.connected) {
                this.connection.reconnect();
                this.connecting = true;
                this.reconnectEnabled = true;
                this.reconnectInterval = 1000;
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "connect exception", e, "AMapWebSocketClient", "connect");
        }
    }

    /**
     * Duplicate listeners are ignored. The list is copied on each change, as callbacks iterate it
     * from other threads.
     */
    public final void addListener(WebSocketCallback listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Closes with code 4100 on the handler thread. The code range and the cleared reconnectEnabled
     * both keep onClose and the connectivity receiver from reopening the socket until connect() or
     * reconnect().
     */
    public final void disconnect(String reason) {
        this.postDisconnect(4100, reason);
    }

    /**
     * Does nothing while a connect is in progress or the socket is already open. A reconnect after
     * disconnect() lets the network receiver and onClose reconnect again.
     */
    public final void reconnect() {
        try {
            if (this.connection != null) {
                if (!this.connecting && !this.connected) {
                    WebSocketLogger.logDebug("AMapWebSocketClient", "retry connect to websocket server...");
                    this.connection.reconnect();
                    this.connecting = true;
                    this.reconnectEnabled = true;
                }
            } else {
                this.connect();
            }
        } catch (Throwable e) {
            WebSocketLogger.logError("AMapWebSocketClient", "reConnect exception", e, "AMapWebSocketClient", "reConnect");
        }

    }

    /**
     * sendMessage returns null whenever this is false.
     */
    public final boolean isAvailable() {
        return this.connected && this.xinfoUploaded && this.sendAvailable;
    }

    /**
     * Runs the client's queued work on its own thread: what 1 reconnects, 2 is the xinfo ack
     * timeout, 3 the business ack timeout and 4 a disconnect.
     */
    final class WebSocketHandler extends Handler {
        WebSocketHandler(Looper looper) {
            super(looper);
        }

        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // 处理连接
                        reconnect();
                        return;
                    // No 101 ack arrived within ackTimeout. Closing with 4000 lets onClose
                    // reconnect, and the new socket uploads xinfo again in onOpen.
                    case 2:
                        WebSocketLogger.logWarn("AMapWebSocketClient", "websocket 等待上传xinfo回执消息超时！！！");
                        innerDisconnect();
                        return;
                    // Frees the send slot and reports onAck(2) with the message stored by
                    // sendMessage, which carries bizType, messageId and content but no rpcId.
                    case 3:
                        WebSocketLogger.logWarn("AMapWebSocketClient", "websocket 等待business server上行消息回执超时！！！");
                        sendAvailable = true;
                        WebSocketMessage webSocketMessage = (WebSocketMessage) msg.obj;
                        if (listeners != null) {
                            Iterator iterator = listeners.iterator();

                            while (iterator.hasNext()) {
                                WebSocketCallback listener = (WebSocketCallback) iterator.next();
                                listener.onAck(2, webSocketMessage);
                            }
                        }
                        return;
                    // If the socket is not open, listeners get onClosed with the code directly
                    // instead of through connection.close. With no connection at all, nothing is
                    // reported.
                    case 4:
                        try {
                            // Blocks auto-reconnect before closing. It is re-enabled by connect()
                            // and reconnect().
                            reconnectEnabled = false;
                            int code = 1000;
                            String reason = "";
                            if (msg != null) {
                                code = msg.arg1;
                                if (msg.obj != null) {
                                    reason = (String) msg.obj;
                                }
                            }

                            if (connection != null) {
                                if (connected) {
                                    connection.close(code, reason);
                                } else if (listeners != null) {
                                    for (WebSocketCallback listener : listeners) {
                                        listener.onClosed(code);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            WebSocketLogger.logError("AMapWebSocketClient", "doDisconnect exception！", e, "AMapWebSocketClient", "doDisconnect");
                        }
                    default:
                }
            } catch (Throwable e) {
                WebSocketLogger.logError("AMapWebSocketClient", "handleMessage", e, "AMapWebSocketClient", "handleMessage");
            }
        }
    }

    /**
     * HandlerThread whose onLooperPrepared and run catch and ignore any Throwable, so a failure
     * ends the thread without rethrowing it.
     */
    final class WebSocketThread extends HandlerThread {
        WebSocketThread(String name) {
            super(name);
        }

        protected final void onLooperPrepared() {
            try {
                super.onLooperPrepared();
            } catch (Throwable e) {
                ;
            }

        }

        public final void run() {
            try {
                super.run();
            } catch (Throwable e) {
                ;
            }

        }
    }
}
