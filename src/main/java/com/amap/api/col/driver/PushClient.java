/*
 * Client for a push service. create checks its arguments and starts a token request.
 * ConnectCallback turns the token into pushUrl and calls connect, which opens a PushConnection
 * once. The connect, reconnect and disconnect handlers track the connected flag and send every
 * topic subscription again after each connect. messageHandler acknowledges messages that carry a
 * msgId. It counts "subscribed" messages to choose between the connect and reconnect listeners. On
 * "tokenExpired" it requests a new token through TokenCallback, and it passes other messages to
 * the listener registered for their key. Most state is volatile; connect, updateToken,
 * subscribeTopic and registerConnectivityReceiver are synchronized.
 */
package com.amap.api.col.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushClient
{
  volatile String appId;
  volatile Context context;
  volatile AsyncHttpClient httpClient;
  volatile String pushUrl;
  volatile String tokenUrl;
  volatile OnMessageListener messageListener;
  volatile HeaderMap headers;
  volatile String terminalType;
  volatile String terminalId;
  /**
   * Starts at 1000 ms; ConnectCallback doubles it after each failed first token request.
   */
  volatile int retryDelay;
  private volatile OnConnectListener connectListener;
  private volatile OnReconnectListener reconnectListener;
  private volatile OnDisconnectListener disconnectListener;
  private volatile String path = "/apush/1/";
  private volatile String host = "http://push.example/";
  /**
   * Makes connect open a connection only once; later connects go through connection.reconnect.
   */
  private volatile boolean connectStarted = false;
  /**
   * True between a connect or reconnect and the next disconnect, so disconnectListener fires once
   * per drop.
   */
  private volatile boolean connected = false;
  volatile boolean connecting;
  private int readTimeout;
  private int connectTimeout;
  private volatile PushConnection connection;
  private volatile BroadcastReceiver connectivityReceiver;
  /**
   * Counts "subscribed" messages: the first calls connectListener, every later one calls
   * reconnectListener.
   */
  private volatile int subscribeCount;
  /**
   * Key is appId for the main token, or appId + "_t_" + topic for a topic; each value holds the
   * token and its listener.
   */
  private Map<String, Subscription> subscriptions;
  private ConnectHandler connectCallback;
  private ReconnectHandler reconnectHandler;
  private DisconnectHandler disconnectHandler;
  private EventHandler messageHandler;

  /**
   * Only appId and messageListener are required. A null host keeps the default. The token request
   * starts before the client is returned, so the caller gets a client that is still connecting.
   */
  public static PushClient create(String host, String appId, String tokenUrl, Context context, OnMessageListener messageListener, OnConnectListener connectListener, OnReconnectListener reconnectListener, OnDisconnectListener disconnectListener, HeaderMap headers)
  {
    if (TextUtils.isEmpty(appId))
      throw new IllegalArgumentException("appId can not be empty!");
    if (messageListener == null)
      throw new IllegalArgumentException("Apush event callback can not be null!");
    PushClient client = new PushClient();
    client.httpClient = AsyncHttpClient.getInstance();
    if (host != null)
      client.host = host;
    client.appId = appId;
    client.tokenUrl = tokenUrl;
    client.context = context;
    client.messageListener = messageListener;
    client.connectListener = connectListener;
    client.reconnectListener = reconnectListener;
    client.disconnectListener = disconnectListener;
    client.headers = headers;
    // Timeouts in milliseconds: 45 s to connect and 120 s to read; both are passed into each
    // PushRequest.
    client.connectTimeout = 45000;
    client.readTimeout = 120000;
    client.fetchToken();
    return client;
  }

  public final void close()
  {
    if (this.connectivityReceiver != null)
    {
      this.context.unregisterReceiver(this.connectivityReceiver);
      this.connectivityReceiver = null;
    }
    if (this.connection != null)
      this.connection.disconnect();
  }

  public final void requestUnreadCount()
    throws JSONException
  {
    // Throws until the first connect attempt has created a connection.
    if (this.connection == null)
      throw new RuntimeException("please subscribe first");
    JSONArray args = new JSONArray();
    JSONObject body = new JSONObject();
    body.put("reqType", "reqUnReadMsgCount");
    body.put("cnt", this.appId);
    args.put(body);
    this.connection.emit("upMsg", args);
  }

  public final void requestUnreadMessages(int count)
    throws JSONException
  {
    if (this.connection == null)
      throw new RuntimeException("please subscribe first");
    JSONArray args = new JSONArray();
    JSONObject body = new JSONObject();
    body.put("reqType", "reqUnReadMsg");
    // E.g. appId "a1" and count 5 give "a1,5".
    body.put("cnt", this.appId + "," + count);
    args.put(body);
    this.connection.emit("upMsg", args);
  }

  private PushClient()
  {
    // Random number 0..10000 followed by the millisecond time without its first four digits, sent
    // as terminalId in pushUrl.
    this.terminalId = (Math.round(Math.random() * 10000.0D) + String.valueOf(new Date().getTime()).substring(4));
    this.terminalType = "android";
    this.retryDelay = 1000;
    this.subscribeCount = 0;
    this.subscriptions = new ConcurrentHashMap();
    this.connectCallback = new ConnectHandler()
    {
      @Override
      public final void onConnectCompleted(Exception exception, PushConnection newConnection)
      {
        // The same handlers are attached only once per connection, even if this callback fires
        // again for it.
        if (newConnection != PushClient.this.connection)
        {
          PushClient.this.connection = newConnection;
          newConnection.setReconnectHandler(PushClient.this.reconnectHandler);
          newConnection.setDisconnectHandler(PushClient.this.disconnectHandler);
          newConnection.on("apushMsg", PushClient.this.messageHandler);
        }
        if (exception != null)
        {
          StackTraceElement[] arrayOfStackTraceElement = exception.fillInStackTrace().getStackTrace();
          new StringBuilder().append(arrayOfStackTraceElement[2].getClassName()).append(".").append(arrayOfStackTraceElement[2].getMethodName()).append("(): ").append(exception.getMessage());
          // a 401 is handled like a pushed tokenExpired message
          if (401 == newConnection.getStatusCode())
          {
            JSONArray args = new JSONArray();
            JSONObject body = new JSONObject();
            args.put(body);
            try
            {
              body.put("app", PushClient.this.appId);
              body.put("msgType", "tokenExpired");
            }
            catch (JSONException e)
            {
            }
            PushClient.this.messageHandler.onEvent(args);
          }
        }
        else
        {
          if (!PushClient.this.connected)
            PushClient.this.connected = true;
          // Only topic keys are sent again here; the app token travels in pushUrl.
          for (Map.Entry<String, Subscription> entry : PushClient.this.subscriptions.entrySet()) {
            try {
              String key = entry.getKey();
              if (key.contains("_t_")) {
                JSONArray args = new JSONArray();
                JSONObject body = new JSONObject();
                body.put("appTopic", key);
                body.put("token", entry.getValue().getToken());
                args.put(body);
                newConnection.emit("subscribeTopicMsg", args);
              }
            } catch (Exception e) {
            }
          }
        }
      }
    };
    this.reconnectHandler = new ReconnectHandler()
    {
      @Override
      public final void onReconnect()
      {
        if (!PushClient.this.connected)
          PushClient.this.connected = true;
        // Topic subscriptions are sent again on the current connection after each reconnect, as
        // after the first connect.
        PushConnection currentConnection = PushClient.this.connection;
        Iterator<Map.Entry<String, Subscription>> iterator = PushClient.this.subscriptions.entrySet().iterator();
        while(iterator.hasNext()) {
          Map.Entry<String, Subscription> entry = iterator.next();
          try
          {
            String key = entry.getKey();
            if (key.contains("_t_"))
            {
              JSONArray args = new JSONArray();
              JSONObject body = new JSONObject();
              body.put("appTopic", key);
              body.put("token", entry.getValue().getToken());
              args.put(body);
              currentConnection.emit("subscribeTopicMsg", args);
            }
          } catch (Exception e) {
          }
        }
      }
    };
    this.disconnectHandler = new DisconnectHandler()
    {
      @Override
      public final void onDisconnect()
      {
        if (401 == PushClient.this.connection.getStatusCode())
        {
          JSONArray args = new JSONArray();
          JSONObject body = new JSONObject();
          args.put(body);
          try
          {
            body.put("app", PushClient.this.appId);
            body.put("msgType", "tokenExpired");
          }
          catch (JSONException e)
          {
          }
          PushClient.this.messageHandler.onEvent(args);
        }
        // Clearing the flag here means a second disconnect without a reconnect does not notify
        // again.
        if (PushClient.this.connected)
        {
          PushClient.this.connected = false;
          if (PushClient.this.disconnectListener != null)
          {
            try
            {
              PushClient.this.disconnectListener.onDisconnected();
            }
            catch (Exception e)
            {
            }
          }
        }
      }
    };
    this.messageHandler = new EventHandler()
    {
      @Override
      public final void onEvent(JSONArray events)
      {
        try
        {
          if (Log.isLoggable("apush", Log.INFO)) {
            new StringBuilder("onEvent:").append(events);
          }
          // Only the first element is read. A message without "app" makes getString throw, and the
          // catch drops the whole message, including the ack.
          JSONObject message = events.getJSONObject(0);
          String msgId = message.optString("msgId");
          String appKey = message.getString("app");
          String topic = message.optString("topic");

          // The ack repeats app, tm and msgId so the server can match it to what it sent.
          if ((msgId != null) && (msgId.length() > 0)) {
            JSONArray ackArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app", appKey);
            jsonObject.put("tm", message.optString("tm"));
            jsonObject.put("msgId", msgId);
            ackArray.put(jsonObject);
            PushClient.this.connection.emit("ackMsg", ackArray);
          }
          if ((topic != null) && (topic.length() > 0))
            appKey = appKey + "_t_" + topic;
          if (message.getString("msgType").equals("subscribed"))
          {
            String arg = message.optString("arg");
            // The parsed values are not kept, but an arg without a comma makes substring throw, so
            // the count is not raised and no listener fires.
            int commaIndex = arg.indexOf(',');
            arg.substring(0, commaIndex);
            Integer.parseInt(arg.substring(commaIndex + 1));
            PushClient.this.subscribeCount = (1 + PushClient.this.subscribeCount);
            if (1 == PushClient.this.subscribeCount) {
              if (PushClient.this.connectListener != null)
                PushClient.this.connectListener.onConnected(PushClient.this);
            } else if (PushClient.this.reconnectListener != null) {
              PushClient.this.reconnectListener.onReconnected(PushClient.this);
            }
          } else {
              // For a 401 the synthetic message has no topic or msgId, so it lands here with the
              // key appId and no ack is sent.
              Subscription subscription = PushClient.this.subscriptions.get(appKey);
              if (message.getString("msgType").equals("tokenExpired")) {
                if (subscription != null) {
                    // Removing the entry makes the later putSubscription in updateToken or
                    // subscribeTopic return true, and only then do they reconnect or send the
                    // subscription.
                    PushClient.this.subscriptions.remove(appKey);
                }
                // request a fresh token, for the topic if there is one
                String url = PushClient.this.tokenUrl;
                if ((topic != null) && (topic.length() > 0))
                  url = url + "&topic=" + topic;
                GetRequest request = new GetRequest(url);
                // the same headers as the first fetch, which the token endpoint needs
                if (PushClient.this.headers != null)
                  request.getHeaders().addAll(PushClient.this.headers);
                PushClient.this.httpClient.execute(request, new TokenCallback(PushClient.this, url, topic));
              } else if (subscription != null) {
                // Messages for keys with no subscription are dropped.
                subscription.getCallback().onMessage(PushClient.this, events.getJSONObject(0));
              }
          }
        } catch (Exception e) {
        }
      }
    };
  }

  // swaps the token inside the "param" query value and reconnects if the connection is down
  synchronized void updateToken(String token) {
    try {
      // Example: "?param=9,a1,old&terminalId=5" with token "new" becomes
      // "?param=9,a1,new&terminalId=5". The encoded token has no raw comma, so the last comma is
      // the one before it.
      int lastComma = this.pushUrl.lastIndexOf(',');
      String url = this.pushUrl.substring(0, lastComma + 1) + URLEncoder.encode(token, "ISO-8859-1");
      int ampersand = this.pushUrl.indexOf('&', lastComma + 1);
      if (ampersand > 0)
        url = url + this.pushUrl.substring(ampersand);
      this.pushUrl = url;
      // Reconnects only when the app key was absent, as after a tokenExpired removal, and the
      // connection exists but is down.
      if ((putSubscription(this.appId, token, this.messageListener)) && (this.connection != null) && (!this.connection.isConnected())) {
        PushRequest request = new PushRequest(this.host, this.pushUrl, this.path, this.readTimeout, this.connectTimeout);
        this.connection.setRequest(request);
        this.connection.reconnect();
      }
    } catch (Exception e) {
    }
  }

  final synchronized void subscribeTopic(String topic, String token)
  {
    try {
      String key = this.appId + "_t_" + topic;
      // When the key was already present or the connection is down, nothing is sent now; the
      // connect and reconnect handlers later send every topic key from the map.
      if ((putSubscription(key, token, this.messageListener)) && (this.connection != null) && (this.connection.isConnected())) {
        JSONArray args = new JSONArray();
        JSONObject body = new JSONObject();
        body.put("appTopic", key);
        body.put("token", token);
        args.put(body);
        this.connection.emit("subscribeTopicMsg", args);
      }
    } catch (Exception e) {
    }
  }

  final void fetchToken() {
    // Stays true until ConnectCallback gets a valid token.
    this.connecting = true;
    String url = this.tokenUrl;

    AsyncHttpRequest request = new AsyncHttpRequest(Uri.parse(url), "GET");
    if (this.headers != null) {
      request.getHeaders().addAll(this.headers);
    }
    httpClient.execute(request, new ConnectCallback(this, url));
  }

  final synchronized void connect()
    throws InterruptedException, ExecutionException {
    if (!this.connectStarted) {
      PushRequest request = new PushRequest(this.host, this.pushUrl, this.path, this.readTimeout, this.connectTimeout);
      PushConnection.connect(this.httpClient, request, this.connectCallback);
      this.connectStarted = true;
    }
  }

  /**
   * Registered once. A broadcast with the network up connects, or reconnects an existing
   * connection, and one without disconnects; with this path the first connect waits for such a
   * broadcast.
   */
  final synchronized void registerConnectivityReceiver() {
    if (this.connectivityReceiver == null) {
      IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      this.connectivityReceiver = new BroadcastReceiver()
      {
        @Override
        public final void onReceive(Context receiverContext, Intent intent) {
          try {
            if (PushClient.this.isNetworkAvailable()) {
              if (PushClient.this.connection == null)
                PushClient.this.connect();
              else
                PushClient.this.connection.reconnect();
            }
            else if (PushClient.this.connection != null)
              PushClient.this.connection.disconnect();
          }
          catch (Exception e)
          {
          }
        }
      };
      this.context.registerReceiver(this.connectivityReceiver, filter);
    }
  }

  private boolean isNetworkAvailable()
  {
    boolean bool = false;
    try
    {
      // With no Context the network is taken as available; an exception leaves the result false.
      if (this.context == null)
      {
        bool=  true;
      } else {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
          NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
          // Needs an active network that is both connected and in the CONNECTED state.
          if ((networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getState() == NetworkInfo.State.CONNECTED))
            bool = true;
        }
      }
    }
    catch (Exception e)
    {
    }
    return bool;
  }

  /**
   * Always stores the new entry, but returns true only when the key had none, e.g. a second put
   * for "a1" returns false while still replacing its token.
   */
  final boolean putSubscription(String key, String token, OnMessageListener messageListener) {
      return subscriptions.put(key, new Subscription(token, messageListener)) == null;
  }
  
}
