/*
 * Keeps an order's two long-lived channels: an ApushClient created with the context and an
 * SctxWebSocketClient created once an order is set. setOrderProperty connects push for the order
 * id and builds the websocket client, rebuilding it when the id changes. Push messages and
 * websocket upload results are handed to the subclass through onPushMessage and onSocketEvent.
 * Connection changes and exchange results are posted to the Handler from setHandler, under lock.
 * disconnect and release tear down both channels; afterwards pushClient is null, so uploadExchange
 * does nothing.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.sctx.OrderProperty;
import com.amap.sctx.SCTXConfig;

public abstract class WebSocketManager {

    protected Context context = null;

    protected OrderProperty orderProperty = null;
    /**
     * Driver or passenger side. It selects the push role, which push messages are accepted, the
     * message type used by sendMessage, and whether exchange results are posted.
     */
    protected boolean isDriver = false;

    /**
     * Receives posted results; while it is null, posts are dropped.
     */
    private Handler handler = null;

    /**
     * Created only in the constructor, and only with a non-null context. disconnect nulls it and
     * nothing here recreates it.
     */
    private ApushClient pushClient = null;

    private SctxWebSocketClient websocketClient = null;

    private ApushClient.ApushListener pushListener = new ApushClient.ApushListener() {

        private final String tag = "AbstractBasicNetManager$mPushListener";

        @Override
        public final void onMessage(String msgType, String msg) {
            // A driver accepts only message type "0"; a passenger accepts any type. Empty messages
            // are dropped.
            if (!TextUtils.isEmpty(msg) && (!isDriver || "0".equals(msgType))) {
                // The last argument is 0 for a driver and 1 for a passenger.
                PushMessage message = PushMessageParser.parseMessage(msgType, msg, orderProperty, isDriver ? 0 : 1);
                SdkLog.info(isDriver, "收到push消息", LogEntry.create(new OrderInfo(orderId, 0), new PushMessageLog(msg)));
                onPushMessage(message);
            }
        }

        @Override
        public final void onConnected() {
            // Connection changes are posted with no delay: 1000 here, 1001 on disconnect.
            postEmptyMessage(1000, 0);

            SdkLog.info(isDriver, "push连接成功", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, tag, "onConnect")));
        }

        @Override
        public final void onDisconnected() {
            postEmptyMessage(1001, 0);
            SdkLog.info(isDriver, "push断开连接", LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, tag, "onConnect")));
        }
    };

    private SctxWebSocketClient.UploadResultListener websocketListener = new SctxWebSocketClient.UploadResultListener() {

        @Override
        public final void onUploadResult(int errCode, String errMsg, String errDetail) {
            // Forwarded to the subclass unchanged.
            onSocketEvent(errCode, errMsg, errDetail);
        }
    };

    /**
     * Guards handler use in postResult and postEmptyMessage; setHandler writes the field without
     * taking it.
     */
    private Object lock = new Object();

    public WebSocketManager(Context context) {
        this.context = context;
        if (this.context != null) {
            pushClient = new ApushClient(this.context, pushListener);
        }
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void setOrderProperty(OrderProperty order) {
        LogLocation location = new LogLocation(false, "AbstractBasicNetManager", "setOrderProperty");
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("NetManager 设置订单信息");
        // A null order or an empty order id is logged and ignored, leaving the previous order and
        // connections in place.
        if (order == null) {
            SdkLog.warn(isDriver, logBuilder.append("，订单信息为空！！").toString(), LogEntry.create(null, location));
            return;
        } else {
            String orderId = order.getOrderId();
            if (TextUtils.isEmpty(orderId)) {
                SdkLog.warn(isDriver, logBuilder.append("订单ID为空！！").toString(), LogEntry.create(null, location));
                return;
            } else {
                LogEntry entry = LogEntry.create(new OrderInfo(orderId, 0), location);
                if (pushClient != null) {
                    SdkLog.info(isDriver, "开始建立push连接", entry);
                    // Push is connected on every call with a valid id, even when the id is
                    // unchanged.
                    pushClient.connect(orderId, isDriver ? 1 : 0);
                }
                try {
                    // The first order builds the websocket client. A different order id releases
                    // the old client and builds a new one; the same id keeps the current client.
                    if (websocketClient == null) {
                        websocketClient = new SctxWebSocketClient(context, websocketListener, order, isDriver);
                    } else if (!this.orderId.equals(orderId)) {
                        SdkLog.warn(isDriver, "订单号由：" + this.orderId + " 改变为: " + orderId + " 重新建立websocket连接", entry);
                        websocketClient.release();
                        websocketClient = new SctxWebSocketClient(context, websocketListener, order, isDriver);
                    }
                } catch (Throwable e) {
                    // websocket建立失败时仍记录订单信息
                }
                // Stored even when websocket setup threw, so these fields reflect the last valid
                // order.
                this.orderProperty = order;
                this.orderId = orderId;
            }
        }

    }

    /**
     * Set only by setOrderProperty. It is used in log entries and to detect an order change.
     */
    protected String orderId;

    protected abstract void onSocketEvent(int errCode, String errMsg, String errDetail);

    protected abstract void onPushMessage(PushMessage message);

    /**
     * 断开连接，会先断开push，再断开websocket
     */
    public final void disconnect() {
        LogEntry entry = LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "AbstractBasicNetManager", "disConnect"));
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("断开长连接");
        // Push is torn down before the websocket, each in its own try, so a failure in one still
        // lets the other run. A field is nulled only after its teardown call returns.
        try {
            if (pushClient != null) {
                logBuilder.append(", apush destroy");
                pushClient.disconnect();
                pushClient = null;
            }
        } catch (Throwable e) {
            if (SdkLog.debugMode) {
                e.printStackTrace();
            }
        }
        try {
            if (websocketClient != null) {
                websocketClient.release();
                logBuilder.append(", websocket destroy");
                websocketClient = null;
            }
        } catch (Throwable e) {
            if (SdkLog.debugMode) {
                e.printStackTrace();
            }
        }

        SdkLog.info(isDriver, logBuilder.toString(), entry);
    }

    public final boolean isConnected() {
        // False when there is no websocket client, e.g. before any order is set or after
        // disconnect.
        return websocketClient != null ? websocketClient.isConnected() : false;
    }

    public final boolean sendMessage(String msg) {
        // Message type is 201 for a driver and 202 for a passenger. Returns false without sending
        // when not connected.
        return isConnected() ? websocketClient.sendMessage(isDriver ? 201 : 202, msg) : false;
    }

    /**
     * After release the context and order are cleared. Push can't be reconnected, since the push
     * client is created only in the constructor.
     */
    public final void release() {
        disconnect();
        context = null;
        orderProperty = null;
    }

    /**
     * Runs the send on TaskExecutor so the caller isn't blocked; synchronized covers only the
     * scheduling. Does nothing when there is no push client.
     */
    public final synchronized void uploadExchange(final String data) {
        if (pushClient != null) {
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {

                    LogEntry entry = LogEntry.create(new OrderInfo(orderId, 0), new LogLocation(false, "AbstractBasicNetManager", ""));
                    ExchangeResult result = null;
                    try {
                        SdkLog.info(isDriver, "上传exchange消息，data:" + data, entry);
                        // The role argument is 0 for a driver and 1 for a passenger, the reverse
                        // of the mapping used by connect.
                        result = pushClient.sendRequest(data, isDriver ? 0 : 1);
                    } catch (RequestException e) {
                        // A RequestException becomes a result carrying its code and message, with
                        // the detail looked up in SCTXConfig by that code.
                        result = new ExchangeResult();
                        result.errorCode = e.getErrorCode();
                        result.errorMessage = e.getErrorMessage();
                        result.errorDetail = SCTXConfig.getErrorDetail(result.errorCode);
                    } catch (Throwable e) {
                        // Any other failure leaves result null.
                        SdkLog.warn(isDriver, "上传exchange消息异常！！" + e.getMessage(), entry);
                    } finally {
                        // 0 与 10000 视为成功
                        if (result != null && result.errorCode != 0 && result.errorCode != 10000) {
                            SdkLog.warn(isDriver, "上传exchange消息失败！！错误信息:" + result.errorCode + ", " + result.errorDetail, entry);
                        }
                        // A passenger always gets what-code 2004. When result is null, the message
                        // carries no Bundle.
                        if (!isDriver) {
                            postResult(2004, result, false, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Non-null data is wrapped in a Bundle under p_result. With removePrevious, pending messages
     * with the same what are dropped first, so only the newest survives. delay > 0 sends delayed;
     * otherwise the message is sent at once.
     */
    protected final void postResult(int what, Parcelable data, boolean removePrevious, long delay) {
        synchronized (lock) {
            if (handler != null) {
                Message message = Message.obtain();
                message.what = what;
                if (null != data) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("p_result", data);
                    message.setData(bundle);
                }
                if (removePrevious) {
                    handler.removeMessages(what);
                }
                synchronized (lock) {
                    if (handler != null && message != null) {
                        if (delay > 0) {
                            handler.sendMessageDelayed(message, delay);
                        } else {
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same handler check as postResult, but with no payload and no removal of earlier messages.
     */
    public final void postEmptyMessage(int what, long delay) {
        synchronized (lock) {
            if (handler != null) {
                if (delay > 0) {
                    handler.sendEmptyMessageDelayed(what, delay);
                } else {
                    handler.sendEmptyMessage(what);
                }
            }
        }
    }

}
