/*
 * Base for one-shot HTTP requests. A subclass supplies the path, the common parameters, an
 * optional body and a response parser, and execute() drives the call. getURL joins the server base
 * with getPath() and appends getParams() as a query string only when there is no body; getParams
 * may add a test key, a cpProduct and a ts/scode signature. executeWithRetry sends through
 * NetworkSender up to retryCount times, pausing one second after connection-type failures.
 * decodeResponse turns the UTF-8 body into V through parseResponse, and each attempt's timing is
 * logged in a finally block.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 高德sdk 基础请求基类
 */
public abstract class AbstractBasicHandler<T, V> extends BaseRequest {

    /**
     * Number of attempts executeWithRetry makes. init resets it to 1, so a subclass must raise it
     * after super() to get any retries; with 1, the first failure is thrown at once.
     */
    protected int retryCount = 1;
    /**
     * When true, the sender's send path is used and getURL may put the parameters in the query.
     * When false, sendWithoutQuery is used and getParams may add cpProduct.
     */
    protected boolean useQueryParams = true;

    // 传输方式：1 或 2
    protected int transportType = 1;
    protected Context context = null;
    // 请求
    protected T requestData = null;
    public boolean enabled = false;
    /**
     * Passed to every SdkLog call here; it also gates the cpProduct addition in getParams.
     */
    protected boolean debugEnabled = false;
    /**
     * Static, so one value is shared by every handler instance.
     */
    public static String productId = null;

    public AbstractBasicHandler(Context context) {
        init(context, null);
    }

    public AbstractBasicHandler(Context context, T data) {
        init(context, data);
    }

    /**
     * Both constructors end here: both timeouts become 30 000 ms and retryCount goes back to 1.
     */
    private void init(Context context, T data) {
        this.context = context;
        this.requestData = data;
        retryCount = 1;
        setSoTimeout(30 * 1000);
        setConnectionTimeout(30 * 1000);
    }

    @Override
    public String getURL() {
        StringBuilder sb = new StringBuilder();
        // With a custom server, serverUrl is used as is and getPath() is appended directly, so
        // serverUrl must carry its own trailing separator.
        if (!SdkConfig.useCustomServer) {
            sb.append("http://tsapi.amap.com/");
            SdkLog.debug(debugEnabled, "使用tsapi服务地址：" + SdkConfig.serverUrl, LogEntry.create(null, new LogLocation(false, "AbstractBasicHandler", "getURL")));
        } else {
            sb.append(SdkConfig.serverUrl);
        }
        if (!TextUtils.isEmpty(getPath())) {
            sb.append(getPath());
        }
        if (useQueryParams) {
            byte[] bytes = getEntityBytes();
            Map<String, String> params = getParams();
            // Parameters go into the URL only when getEntityBytes() is null or empty. A handler
            // with a body keeps them out of the query here.
            if (params != null && params.size() > 0 && (bytes == null || bytes.length == 0)) {
                sb.append("?");
                sb.append(buildQueryString(params));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the bytes as UTF-8, hands the text to ApiResponseHandler.handleResponse for this path,
     * then parses it. An empty string yields null. A RequestException from either step passes
     * through unchanged; any other Throwable, including a JSON error or a null body, becomes the
     * protocol-error RequestException.
     */
    private V decodeResponse(byte[] responseBody) throws RequestException {
        V result = null;
        try {
            String resultData = new String(responseBody, "utf-8");
            if (!"".equals(resultData)) {
                ApiResponseHandler.handleResponse(context, resultData, getPath(), debugEnabled);
                result = parseResponse(resultData);
            }
        } catch (RequestException e) {
            throw e;
        } catch (Throwable e) {
            throw new RequestException("协议解析错误 - ProtocolException");
        }
        return result;
    }

    /**
     * 这个方法需要子类覆写
     */
    protected abstract String getPath();

    /**
     * Final, so subclasses can't alter the retry loop.
     */
    public final V execute() throws RequestException {
        return executeWithRetry();
    }

    /**
     * 请求Server
     */
    private V executeWithRetry() throws RequestException {
        V result = null;
        int retry = 0;
        // Each pass is one attempt. Example with retryCount 3, two connection errors, then a
        // reply: retry goes 0→1 (sleep 1 s), 1→2 (sleep 1 s), then a result; retry is set to 3 and
        // the loop exits.
        while (retry < retryCount) {
            // Per-attempt log record. The finally block fills it with start, end and duration,
            // plus gsid and csid when a response came back.
            LogRecord record = new LogRecord(getPath());
            long tick = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            NetworkResponse response = null;
            StringBuilder logReport = new StringBuilder();
            logReport.append("请求服务接口：" + getPath());
            boolean regularReportLog = true;
            try {
                json.put("startTime", tick);
                // Sender preparation and the proxy lookup are redone on every attempt, before the
                // send.
                NetworkSender.prepare();
                setProxy(NetworkUtil.getProxy(context));
                // Types 1 and 2 differ only in the boolean passed to the sender. Any other value
                // sends nothing, leaves response null and counts as an empty reply.
                if (this.transportType == 1) {
                    if (useQueryParams) {
                        response = NetworkSender.send(this, false);
                    } else {
                        response = NetworkSender.sendWithoutQuery(this, false);
                    }
                } else if (this.transportType == 2) {
                    if (useQueryParams) {
                        response = NetworkSender.send(this, true);
                    } else {
                        response = NetworkSender.sendWithoutQuery(this, true);
                    }
                }
                if (response != null) {
                    result = decodeResponse(response.body);
                    // Setting retry to retryCount ends the loop after this attempt.
                    retry = retryCount;
                } else {
                    SdkLog.warn(debugEnabled, getPath() + " 请求返回的内容为空", LogEntry.create(null, new LogRecord(getPath())));
                    // An empty reply is retried with no pause. When attempts run out, the loop
                    // ends and null is returned rather than thrown.
                    retry++;
                }
                // This also runs on the null-response path, so that attempt is logged at info
                // level.
                logReport.append("成功！");
            } catch (TraceHttpException e) {
                regularReportLog = false;
                logReport.append(", 失败！！");
                String error = "错误信息：";
                logReport.append(error + e.getErrorMessage() + e.getErrorDetail());
                retry++;
                // On the last attempt, four connection-style messages collapse into one generic
                // connection error, and any other failure keeps its own error message. All checks
                // are exact string matches.
                if (retry >= retryCount) {
                    if (!"http连接失败 - ConnectionException".equals(e.getMessage())
                            && !"socket 连接异常 - SocketException".equals(e.getMessage())
                            && !"未知的错误".equals(e.getErrorMessage())
                            && !"服务器连接失败 - UnknownServiceException".equals(e.getMessage())) {
                        throw new RequestException(e.getErrorMessage());
                    } else {
                        throw new RequestException("http或socket连接失败 - ConnectionException");
                    }
                } else {
                    try {
                        // One-second pause before the next attempt. Only TraceHttpException
                        // failures wait.
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        if (!"http连接失败 - ConnectionException".equals(e.getMessage())
                                && !"socket 连接异常 - SocketException".equals(e.getMessage())
                                && !"服务器连接失败 - UnknownServiceException".equals(e.getMessage())) {
                            throw new RequestException(e.getErrorMessage());
                        } else {
                            throw new RequestException("http或socket连接失败 - ConnectionException");
                        }
                    }
                }
            } catch (RequestException e) {
                // Covers RequestException from the sender or from decodeResponse. It is retried at
                // once and, on the last attempt, rethrown with the same code and message.
                regularReportLog = false;
                retry++;
                if (retry >= retryCount) {
                    throw new RequestException(e.getErrorCode(), e.getErrorMessage());
                }
            } catch (Throwable e) {
                // Any other Throwable stops retrying immediately and surfaces as a generic
                // unknown-error RequestException.
                logReport.append(", 异常！！" + e.getMessage());
                regularReportLog = false;
                throw new RequestException("未知错误");
            } finally {
                // Wrapped so that a logging failure never replaces the result or the exception
                // already in flight.
                try {
                    json.put("endTime", System.currentTimeMillis());
                    json.put("duration", System.currentTimeMillis() - tick);
                    if (response != null) {
                        json.put("gsid", response.gsid);
                        json.put("csid", response.csid);
                    }
                    record.setContent(json.toString());
                    if (regularReportLog) {
                        SdkLog.info(debugEnabled, logReport.toString(), LogEntry.create(null, record));
                    } else {
                        SdkLog.warn(debugEnabled, logReport.toString(), LogEntry.create(null, record));
                    }
                } catch (Throwable e) {
                    // 日志记录失败不影响请求结果
                }
            }
        }
        return result;
    }

    /**
     * 返回请求头参数
     */
    @Override
    public Map<String, String> getRequestHead() {
        // Default headers. SCTXOrderInfoUploadHandler overrides them with an octet-stream content
        // type.
        Map<String, String> header = new HashMap<>(8);
        header.put("Content-Type", " application/json");
        header.put("Accept-Encoding", "gzip");
        header.put("User-Agent", SdkConfig.userAgent);
        header.put("X-INFO", DeviceInfoUtil.getXInfo(context, false));
        // sdkversion and product are fixed literals, not read from configuration.
        header.put("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "3.9.3.02", "sctx"));
        header.put("logversion", "2.1");
        return header;
    }

    /**
     * 返回公共参数
     */
    public abstract Map<String, String> getCommonParams();

    /**
     * 获取请求参数
     */
    @Override
    public Map<String, String> getParams() {
        // getCommonParams must not return null, since size() is called on it directly. Its map is
        // changed in place and returned.
        Map<String, String> params = getCommonParams();
        // An empty map gives null, which getURL treats as no query.
        if (params.size() > 0) {
            // A configured test key replaces key only when the subclass already supplied one.
            if (!TextUtils.isEmpty(SdkConfig.testKey)) {
                if (params.containsKey("key")) {
                    SdkLog.debug(debugEnabled, getPath() + "使用测试环境key", LogEntry.create(null, new LogLocation(false, "AbstractBasicHandler", "getParams")));
                    params.put("key", SdkConfig.testKey);
                }
            }
            // cpProduct is added only in debug mode, for sends without a query, when productId is
            // set, and never overrides one already present.
            if (debugEnabled && !useQueryParams && !RouteUtil.isNullOrEmpty(productId)) {
                if (!params.containsKey("cpProduct")) {
                    params.put("cpProduct", productId);
                    SdkLog.debug(debugEnabled, getPath() + "使用传入的productId：" + productId, LogEntry.create(null, new LogLocation(false, "AbstractBasicHandler", "getParams")));
                }
            }
            // The signature covers the parameters as they stand here, so the key and cpProduct
            // changes above are included. If either ts or scode is already present, neither is
            // regenerated.
            if (!params.containsKey("ts") && !params.containsKey("scode")) {
                String param = ParamEncoder.encode(params);
                String timeStamp = DeviceInfoUtil.getTimestamp();
                String signature = DeviceInfoUtil.getScode(context, timeStamp, param);
                params.put("ts", timeStamp);
                params.put("scode", signature);
            }
            return params;
        }
        return null;
    }

    /**
     * 返回post请求体 可以由子类覆盖
     */
    @Override
    public byte[] getEntityBytes() {
        // No body by default, which lets getURL put the parameters in the query.
        return null;
    }

    /**
     * 组合参数获得查询串
     */
    private static String buildQueryString(Map<String, String> params) {
        // A null map gives a null query.
        String query = null;
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                // Null values become empty, e.g. {a=null} gives "a=".
                if (value == null) {
                    value = "";
                }
                if (sb.length() > 0) {
                    sb.append("&");
                }

                // Pairs follow the map's iteration order, which for a HashMap is not insertion
                // order; URLEncoder turns spaces into '+'.
                sb.append(URLEncoder.encode(name));
                sb.append("=");
                sb.append(URLEncoder.encode(value));
            }
            query = sb.toString();
        }
        return query;
    }

    /**
     * 获取请求url后所跟的query参数及值，如果存在的话。
     *
     * @return String返回请求url后所跟的query参数及值。
     */
    public String getQuery() {
        // Empty by default; toDebugJson reports whatever a subclass returns.
        return "";
    }

    /**
     * Builds a JSON snapshot of the request: query, params as a query string, headers without
     * X-INFO and with a random csid, and the body through BytesUtil.encode. Any failure is
     * printed, and the partial JSON is still returned.
     */
    public final String toDebugJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> params = getParams();
            String query = getQuery();
            jsonObject.put("query", query);
            jsonObject.put("params", buildQueryString(params));
            Map<String, String> headers = getRequestHead();
            headers.put("csid", RouteUtil.randomUuid());
            if (headers != null && headers.size() > 0) {
                headers.remove("X-INFO");
                JSONObject headerJson = new JSONObject();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    headerJson.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put("headers", headerJson);
            }
            byte[] bs = getEntityBytes();
            jsonObject.put("body", BytesUtil.encode(bs));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * May throw anything; decodeResponse turns any non-RequestException failure into a protocol
     * error.
     */
    protected abstract V parseResponse(String responseBody) throws Throwable;

    protected String getBodyJson() {
        return null;
    }

    @Override
    public String getSDKName() {
        return "sctx";
    }

}
