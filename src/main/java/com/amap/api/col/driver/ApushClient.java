package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从APush接收消息
 */
public final class ApushClient {
    private static String TAG = "SCTXApushClient";
    private Context context;
    private PushClient connection;
    private MessageHandler callback;
    private TokenParams tokenParams = null;
    private ApushListener listener;
    private int mode;
    private String apushUrl;

    /**
     * 构造函数
     */
    public ApushClient(Context _context, ApushListener apushListener) {
        listener = apushListener;
        context = _context;
        callback = new MessageHandler();
    }

    /**
     * 连接Apush
     */
    public final void connect(final String orderId, final int userType) {
        // Each connect replaces the token parameters; sendRequest takes its order, user and app
        // fields from them.
        tokenParams = new TokenParams();
        tokenParams.setAppName("sctx");
        tokenParams.setUserType(userType);
        tokenParams.setOrderId(orderId);

        // A random device id is created once and stored, so the signed userId stays the same
        // across connects for the same order and user type.
        String deviceInfo = PreferenceStore.getString(context, "amap_sctx_config", "deviceInfo");
        if (TextUtils.isEmpty(deviceInfo)) {
            deviceInfo = UUID.randomUUID().toString();
            PreferenceStore.put(context, "amap_sctx_config", "deviceInfo", deviceInfo);
        }
        String sign = RouteUtil.signString(orderId, userType, deviceInfo);
        // If signing yields nothing, a fresh random id is used, which changes on every connect.
        tokenParams.setUserId(TextUtils.isEmpty(sign) ? UUID.randomUUID().toString() : sign);

        String url = TokenUrlBuilder.generateTokenUrl(tokenParams, context);
        // Any failure while creating the connection is only printed; connection then keeps its
        // previous value. A connection of an earlier call is closed, so that no message comes twice.
        try {
            if (connection != null) {
                connection.close();
            }
            HeaderMap headers = new HeaderMap();
            headers.addHeader("Accept-Encoding", "gzip,deflate");
            headers.addHeader("User-Agent", SdkConfig.userAgent);
            headers.addHeader("X-INFO", DeviceInfoUtil.getXInfo(context, false));
            headers.addHeader("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "3.9.3.02", "sctx"));
            headers.addHeader("logversion", "2.1");
            if (!SdkConfig.useDailyServer) {
                connection = PushClient.create(null,
                        "amap_tsapi_sctx", url, context, callback,
                        callback, callback, callback, headers);
            } else {
                OrderInfo orderInfo = null;
                if (!TextUtils.isEmpty(apushUrl)) {
                    orderInfo = new OrderInfo(apushUrl, 0);
                }
                // The first flag is true only when mode is 1.
                LogLocation location = new LogLocation(mode == 1, TAG, "connect");
                if (!TextUtils.isEmpty(null)) {
                    location.setExtra(null);
                }
                SdkLog.info(true, "使用apush日常地址: " + SdkConfig.dailyApushHost,
                        LogEntry.create(orderInfo, location));
                connection = PushClient.create(SdkConfig.dailyApushHost,
                        SdkConfig.dailyApushApp, url, context,
                        callback, callback, callback, callback, headers);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送请求
     */
    public final synchronized ExchangeResult sendRequest(String body, int receiver) throws Throwable {
        ExchangeMessage exchangeMessage = new ExchangeMessage();
        if (tokenParams != null) {
            exchangeMessage.appName = tokenParams.getAppName();
            exchangeMessage.msgType = 0;
            exchangeMessage.orderId = tokenParams.getOrderId();
            exchangeMessage.receiver = receiver;
            exchangeMessage.reliable = 1;
            exchangeMessage.sdkType = tokenParams.getSdkType();
            exchangeMessage.userId = tokenParams.getUserId();
            exchangeMessage.userType = tokenParams.getUserType();
            exchangeMessage.data = body;
        }
        ExchangeMessageHolder exchangeMessageHolder = new ExchangeMessageHolder(exchangeMessage);
        ExchangeMessageRequest request = new ExchangeMessageRequest(context, exchangeMessageHolder);
        return (ExchangeResult) request.execute();
    }

    /**
     * 断开连接
     */
    public final void disconnect() {
        // A failing close still clears the connection reference.
        try {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                connection = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With listener and callback cleared, callbacks that arrive later no longer reach the
        // caller.
        tokenParams = null;
        listener = null;
        callback = null;
        context = null;
    }

    /**
     * Apush回调处理器
     */
    final class MessageHandler implements OnConnectListener, OnDisconnectListener, OnMessageListener,
            OnReconnectListener {

        /**
         * 正常连接
         */
        @Override
        public final void onConnected(PushClient client) {
            // On first connect, asks for the unread count and up to 3 unread messages. A reconnect
            // asks only for the count.
            try {
                client.requestUnreadCount();
                client.requestUnreadMessages(3);

                if (listener != null) {
                    listener.onConnected();
                }
            } catch (JSONException e) {
                // 忽略
            }
        }

        @Override
        public final void onReconnected(final PushClient client) {
            try {
                client.requestUnreadCount();

                if (listener != null) {
                    listener.onConnected();
                }
            } catch (JSONException e) {
                // 忽略
            }
        }

        /**
         * 连接断开监听器
         */
        @Override
        public final void onDisconnected() {
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public final void onMessage(PushClient client, JSONObject messageJson) {
            try {
                String app = messageJson.optString("app");
                String msgType = messageJson.optString("msgType");
                String arg = messageJson.optString("arg");
                String topic = messageJson.optString("topic");
                // The count reply carries a number in arg; a non-numeric arg throws and the
                // message is ignored.
                if (msgType.equals("reqUnReadMsgCount")) {
                    final int leftCount = Integer.parseInt(arg);
                    if (client != null) {
                        // 单次请求距离太大，Apush可能会失败，这里请求次数大于500，需要请求多次
                        if (leftCount > 500) {
                            // For example, 1234 unread gives two requests of 500 and one of 234.
                            // Exactly 1000 gives two of 500 and a final request of 0.
                            int topCount = leftCount / 500;
                            for (int i = 0; i < topCount; i++) {
                                client.requestUnreadMessages(500);
                            }
                            client.requestUnreadMessages(leftCount - 500 * topCount);
                        } else {
                            client.requestUnreadMessages(leftCount);
                        }
                    }
                } else {
                    // Every other message type goes to the listener as the full JSON text.
                    if (listener != null) {
                        listener.onMessage(msgType, messageJson.toString());
                    }
                }
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    public interface ApushListener {
        void onMessage(String messageType, String message);

        /**
         * Apush已连接
         */
        void onConnected();

        /**
         * Apush断开连接
         */
        void onDisconnected();
    }
}
