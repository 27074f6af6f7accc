/*
 * Static logging front end: each event is stamped, stored as a record through LogManager and, when
 * a debug flag is on, batched as JSON for upload. init loads the saved config once, starts
 * LogManager and starts a background task that fetches server time and debug switches, then
 * reapplies the config. The level methods set an entry's level and call write, which records the
 * entry and passes its JSON to cacheLog. At 50 cached entries, or on release, flushPending uploads
 * the batch in the background, keeps retryable failures for the next try and may append the batch
 * to a local file.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 日志记录类<br>
 *
 */
public final class SdkLog {
    // 应用Context，用于初始化服务、获取基础数据
    static Context appContext;

    // ============================= 日志级别定义 =============================

    // 日志级别说明
    protected static final String[] levelNames = { "D", "I", "W", "E" };


    // 是否开启DEBUG模式
    public static boolean debug = DebugFlags.enabled;
    // 是否输出冗长日志
    public static boolean verbose = DebugFlags.enabled;


    // ============================= 控制器参数及方法 =============================

    // 服务端运行配置参数
    static MetaConfigResult serverConfig = null;
    // 客户端是否开启debug模式
    static volatile boolean debugMode = false;
    // 是否在本地保存测试日志
    private static volatile boolean debugUpload = false;
    // 服务器是否允许打印debug
    static volatile boolean serverDebug = false;
    // 是否已经初始化控制器
    private static boolean initialized = false;
    // 日志文件名称
    static String logFileName = null;
    // 配置文件中是否开启debug配置
    private static boolean configDebug = false;
    // 打印环境信息
    public static String envTag = "线上环境!";
    // 云配置参数
    static volatile LogConfig config = new LogConfig();

    // ============================= TsApi上报相关 =============================
    // 服务器时间基准
    private static volatile long serverBaseTime = -1;
    // 待上传日志
    private static List<JSONObject> pendingLogs = Collections.synchronizedList(new ArrayList<JSONObject>(64));
    // 上传失败的日志
    static List<JSONObject> failedLogs = Collections.synchronizedList(new ArrayList<JSONObject>(256));
    /**
     * Flush threshold for pendingLogs, and also the trimming unit for failedLogs: at four times
     * this count, one unit of the oldest entries is dropped.
     */
    private static final int MAX_PENDING_LOG_COUNT = 50;
    /**
     * Guards batching and flushing of pendingLogs; the list is synchronized itself, but the
     * copy-then-clear in flushPending needs this wider lock.
     */
    private static Object pendingLock = new Object();
    // 不需要重新上传的错误码
    static final int[] retryErrorCodes = {10024, 20000, 20007};
    // 避免同时写入及上传
    static Object uploadLock = new Object();

    /**
     * 控制器初始化
     *
     */
    public static void init(Context context, boolean isDriver) {
        // Every failure inside init is swallowed and printed only when debug is set, so callers
        // never receive an exception.
        try {
            // A null context returns before anything is set, so the file name, context and config
            // stay as they were.
            if (context == null) {
                return;
            }
            appContext = context;
            // 初始化日志文件名
            String fileName = RouteUtil.formatTimeWithPattern(System.currentTimeMillis(), "yyyyMMddHH") + ".log";
            if (!TextUtils.isEmpty(logFileName)) {
                if (!fileName.equals(logFileName)) {
                    logFileName = fileName;
                }
            } else {
                logFileName = fileName;
            }

            // Config loading and the LogManager start run only once until release clears the flag;
            // later calls only refresh the file name and context.
            if (!initialized) {

                LogConfig ctrSettings = RouteUtil.loadLogConfig(context, isDriver);
                if (ctrSettings == null) {
                    ctrSettings = new LogConfig(); // 未获取到配置时使用默认配置
                }
                config = ctrSettings;
                configDebug = ctrSettings.isDebugUpload();

                // An empty filter yields null here, and that null is passed on to LogManager
                // as-is.
                List<String> allowedDataTypes = splitParams(ctrSettings.getFilter());
                LogManager.getInstance(RouteUtil.getContext())
                        .start(context, ctrSettings.getLevel(), ctrSettings.isEnabled(),
                                ctrSettings.getMaxSize(), ctrSettings.isDebugWrite(),
                                allowedDataTypes);

                // Logged before the flag is set, which works because write does not check
                // initialized.
                debug(isDriver, envTag, LogEntry.create(null,
                        new LogLocation(false, "SDKLog", "init")));
                initialized = true;

                // 异步同步服务器时间并更新参数
                if (context != null) {
                    appContext = context;
                    // Network work runs off the caller's thread; its results land in shared static
                    // fields that later log and flush calls read.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 同步服务器时间
                            final LogEntry entry = LogEntry.create(null, new LogLocation(false,
                                    "SDKLog", "syncServerTime"));
                            StringBuilder msg = new StringBuilder();
                            msg.append("同步服务器时间");
                            try {
                                MetaConfigRequest req = new MetaConfigRequest(context, isDriver);
                                MetaConfigResult resp = (MetaConfigResult) req.execute();
                                serverConfig = resp;
                                // Codes 0 and 10000 count as success; only then are server time
                                // and the debug switch taken from the response.
                                if (resp.code == 0 || resp.code == 10000) {
                                    msg.append(", 成功。");
                                    msg.append("serTs:").append(resp.serverTime);
                                    // setServerTime keeps the first valid base, so later syncs do
                                    // not move it.
                                    setServerTime(resp.serverTime);
                                    if (resp.hasDebugMode) {
                                        msg.append(", 下发debug信息:").append(resp.debugEnabled);
                                        serverDebug = resp.debugEnabled;
                                    } else {
                                        msg.append(", 不包含debug信息。");
                                    }
                                    debug(isDriver, msg.toString(), entry);
                                } else {
                                    msg.append(", 失败！！！错误码：").append(resp.code);
                                    warn(isDriver, msg.toString(), entry);
                                }

                                // Reached for any response code, so a failed sync still reapplies
                                // the config with the current flags; a throw skips this step.
                                if (config == null) {
                                    config = new LogConfig();
                                }
                                updateConfig(context, config, isDriver);
                            } catch (Throwable e) {
                                msg.append(",出现异常！！！");
                                warn(isDriver, msg.toString(), entry);
                            }
                        }
                    });

                }

            }


        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置是否开启debug模式及是否在本地保存测试日志
     *
     */
    public static void setDebugEnabled(boolean isDriver, boolean debugMode, boolean debugUpload) {
        // A debug switch sent by the server overrides the client value for serverDebug, which
        // decides whether flushPending uploads; debugMode itself still drives console formatting
        // and caching.
        StringBuilder msg = new StringBuilder();
        msg.append("设置是否开启debug模式:" + debugMode);
        SdkLog.debugMode = debugMode;
        SdkLog.debugUpload = debugUpload;
        serverDebug = debugMode;
        if (serverConfig != null && serverConfig.hasDebugMode) {
            serverDebug = serverConfig.debugEnabled;

            msg.append(", 服务已经下发了debug开关：").append(serverConfig.debugEnabled);
            msg.append(", 是否上传按照服务端下发的执行");
        }
        // Without a context the flags still change, but LogManager settings are not refreshed.
        if (appContext != null) {
            if (config == null) {
                config = new LogConfig();
            }
            updateConfig(appContext, config, isDriver);
        }
        info(isDriver, msg.toString(), LogEntry.create(null,
                new LogLocation(false, "SDKLog", "setDebugEnabled")));
    }

    /**
     * 运行正常日志
     *
     */
    public static void debug(boolean isDriver, String msgContent, LogEntry logEntry) {
        // The entry must not be null, because its level is set here before write checks it; level
        // 0 maps to "D" in levelNames.
        logEntry.level = 0;
        write(isDriver, msgContent, logEntry, null);
    }

    /**
     * 运行提示信息
     *
     */
    public static void info(boolean isDriver, String msgContent, LogEntry logEntry) {
        logEntry.level = 1;
        write(isDriver, msgContent, logEntry, null);
    }

    /**
     * 运行警告日志
     *
     */
    public static void warn(boolean isDriver, String msgContent, LogEntry logEntry) {
        logEntry.level = 2;
        write(isDriver, msgContent, logEntry, null);
    }

    /**
     * 运行错误日志
     *
     */
    public static void error(boolean isDriver, String msgContent, LogEntry logEntry, Throwable throwable) {
        // Only level 3 entries can reach ErrorReporter, and only when a throwable is given.
        logEntry.level = 3;
        write(isDriver, msgContent, logEntry, throwable);
    }

    /**
     * 更新控制器参数
     *
     */
    public static void updateConfig(Context context, LogConfig ctrSettings, boolean isDriver) {
        // Public and also called from init's background sync and from setDebugEnabled; when init
        // has not run, it attaches LogManager and marks the logger initialized.
        try {
            if (ctrSettings == null) {
                return;
            }
            config = ctrSettings;
            if (!initialized) {
                LogManager.getInstance(RouteUtil.getContext()).attach(context);
                initialized = true;
            }
            if (verbose) {
                StringBuilder msg = new StringBuilder();
                msg.append("更新日志参数");
                if (debug) {
                    msg.append("，参数值：").append(ctrSettings.toString());
                }
                LogEntry logEntry = LogEntry.create(null, new LogLocation(false, "SDKLog",
                        "updateConfigByCloud"));
                debug(isDriver, msg.toString(), logEntry);
            }
            // LOG是否开启，服务器，控制台，和客户端配置，都会影响该配置
            boolean enableDebug = serverDebug || debugMode || DebugFlags.enabled;
            // release reads configDebug to decide whether stored logs are kept for upload or
            // cleared.
            configDebug = ctrSettings.isDebugUpload() || enableDebug;
            List<String> allowedDataTypes = splitParams(ctrSettings.getFilter());
            LogManager.getInstance(RouteUtil.getContext()).updateSettings(ctrSettings.getLevel(),
                    ctrSettings.isEnabled() || enableDebug,
                    ctrSettings.getMaxSize(),
                    ctrSettings.isDebugWrite() || enableDebug, allowedDataTypes);
            // The upload switch uses only the config value, not the debug flags.
            applyUploadSwitch(ctrSettings.isDebugUpload());
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the filter on "&": "a&b" gives [a, b], a trailing "&" adds nothing because
     * String.split drops trailing empty parts, and "a&&b" keeps an empty middle item. Null or
     * empty input returns null rather than an empty list.
     */
    private static List<String> splitParams(String params) {
        List<String> allowedDataTypes = null;
        if (!TextUtils.isEmpty(params)) {
            allowedDataTypes = new ArrayList<String>();
            String[] paramsArray = params.split("&");
            for (String param : paramsArray) {
                allowedDataTypes.add(param);
            }
        }
        return allowedDataTypes;
    }

    /**
     * 根据云配置，设置是否上传日志开关
     *
     */
    private static void applyUploadSwitch(boolean switchUpload) {
        // Before initialization the switch is dropped, not remembered.
        if (initialized) {
            LogManager.getInstance(RouteUtil.getContext()).setUploadEnabled(switchUpload);
        }
    }

    /**
     * 释放资源
     *
     */
    public static void release(boolean isDriver) {
        // Order matters: LogManager is stopped first. Its stored logs are then either kept with
        // upload enabled, when any debug flag is set, or cleared. Pending JSON is flushed last,
        // and the flag is reset so the next init reloads the config.
        try {
            if (initialized) {
                LogManager.getInstance(RouteUtil.getContext()).stop();
                if (configDebug || serverDebug || debugMode) {
                    applyUploadSwitch(true);
                } else {
                    LogManager.getInstance(RouteUtil.getContext()).clearLogs();
                }

                flushPending(isDriver);

                initialized = false;
            }
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传数据
     *
     */
    private static void flushPending(final boolean isDriver) {
        // Runs under pendingLock; cacheLog already holds that lock when it calls here, which works
        // because Java monitors are reentrant. The batch is copied before pendingLogs is cleared
        // at the end, so both background tasks read the copy.
        synchronized (pendingLock) {
            if (pendingLogs != null && pendingLogs.size() > 0) {
                final List<JSONObject> pending = new ArrayList<JSONObject>(64);
                pending.addAll(pendingLogs);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 上传标识：服务器是否允许上传（以下发的为准）
                        boolean serverIsOpen = serverDebug;
                        // 如果服务配置了服务开关，用服务开关，否则用服务器、控制台、客户端下发的开关之一确认是否上传
                        serverIsOpen = (serverConfig != null && serverConfig.hasDebugMode)
                                ? serverIsOpen : (serverDebug || DebugFlags.enabled);

                        // 允许上传：服务器允许上传且设置了context
                        if (appContext != null && serverIsOpen) {
                            // Earlier failures go first and are drained under uploadLock, the same
                            // lock the failure handler below uses to add to failedLogs.
                            List<JSONObject> readyToUpload = new ArrayList<JSONObject>(128);
                            synchronized (uploadLock) {
                                if (failedLogs != null && failedLogs.size() > 0) {
                                    readyToUpload.addAll(failedLogs);
                                    failedLogs.clear();
                                }
                                readyToUpload.addAll(pending);
                            }


                            // 上传
                            boolean needReturn = false;
                            LogLocation logLocation = new LogLocation(false,
                                    "SDKLog", "uploadLog2TsApi");
                            LogEntry logEntry = LogEntry.create(null, logLocation);
                            StringBuilder sb = new StringBuilder();
                            sb.append("上传日志到tsapi");
                            try {
                                // The status logs written during an upload also pass through write
                                // and cacheLog, so with debug flags on they join the next pending
                                // batch.
                                info(isDriver, sb.toString(), LogEntry.create(null, logLocation));
                                DxcUploadRequest request = new DxcUploadRequest(appContext, isDriver, readyToUpload);
                                DxcResult resp = (DxcResult) request
                                        .execute();
                                if (resp.code == 0 || resp.code == 10000) {
                                    sb.append(", 成功。");
                                    debug(isDriver, sb.toString(), logEntry);
                                } else {
                                    sb.append(",失败！错误码: " + resp.code);
                                    // binarySearch needs retryErrorCodes sorted in ascending
                                    // order, as it is; a listed code such as 20000 drops the
                                    // batch, and any other code keeps it for retry.
                                    int idx = Arrays.binarySearch(retryErrorCodes, resp.code);
                                    if (idx >= 0 && idx < retryErrorCodes.length) {
                                        sb.append(",属于不需要重新上传错误码，不进行重新上传！");
                                        needReturn = false;
                                    } else {
                                        sb.append(",记录到内存等待下次重新上传！");
                                        needReturn = true;
                                    }
                                    warn(isDriver, sb.toString(), logEntry);
                                }
                            } catch (Throwable e) {
                                // Exceptions, unlike error codes, always mark the batch for retry.
                                needReturn = true;
                                sb.append(", 出现异常:" + e.getMessage());
                                error(isDriver, sb.toString(), logEntry, e);
                            } finally {
                                if (needReturn) {
                                    synchronized (uploadLock) {
                                        if (failedLogs == null) {
                                            failedLogs = Collections.synchronizedList(
                                                    new ArrayList<JSONObject>(256));
                                        }
                                        // 缓存达到200条时丢弃较早的日志
                                        if (failedLogs.size() >= 4 * MAX_PENDING_LOG_COUNT) {
                                            int extraIndex = MAX_PENDING_LOG_COUNT;
                                            failedLogs.subList(0, extraIndex).clear();
                                        }
                                        failedLogs.addAll(readyToUpload);
                                    }
                                }
                                readyToUpload.clear();
                            }
                        } else {
                            StringBuilder msg = new StringBuilder();
                            msg.append("context 为null或者不允许上传到服务，不执行操作");
                            info(isDriver, msg.toString(),
                                    LogEntry.create(null,
                                            new LogLocation(false, "SDKLog",
                                                    "tryUploadLog")));
                        }
                    }
                });

                try {
                    // 本地测试保存日志
                    if ((debugMode && debugUpload) || DebugFlags.enabled) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    StringBuilder contents = new StringBuilder();
                                    for (JSONObject data : pending) {
                                        // Each line holds the event's device time, or the current
                                        // time when that is missing, formatted to milliseconds,
                                        // then the JSON, and ends in CRLF.
                                        if (data.has("devicets")) {
                                            contents.append(RouteUtil.formatTimeWithPattern(data.optLong("devicets"),
                                                    "yyyy-MM-dd HH:mm:ss:SSS"));
                                        } else {
                                            contents.append(RouteUtil.formatTimeWithPattern(System.currentTimeMillis(),
                                                    "yyyy-MM-dd HH:mm:ss:SSS"));
                                        }
                                        contents.append(" ").append(data).append("\r\n");
                                    }
                                    saveFileData(contents.toString());
                                } catch (Throwable e) {
                                    if (debug) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
                // Cleared after both tasks hold the copied batch, so new entries start a fresh
                // batch.
                pendingLogs.clear();
            }
        }
    }

    /**
     * 本地是否保存日志文本
     *
     */
    private static void saveFileData(String contents) {
        // Appends to one file per hour, named with the sctx_info_log_ prefix plus logFileName, in
        // the directory RouteUtil returns; nothing is written when external storage is not mounted
        // or the directory cannot be created.
        if (RouteUtil.isExternalStorageMounted()) {
            String filename = "sctx_info_log_" + logFileName;
            StringBuilder datasb = new StringBuilder();
            datasb.append(RouteUtil.getSctxDirectory()).append(filename);
            String filepath = datasb.toString();
            File file = new File(filepath);
            File parent = file.getParentFile();
            if (parent.exists() || parent.mkdirs()) {
                FileOutputStream fos = null;
                DataOutputStream out = null;
                try {
                    datasb.delete(0, datasb.length());
                    if (file.exists() || file.createNewFile()) {
                        datasb.append(contents);
                        contents = datasb.toString();
                        // The true flag opens the file in append mode, so each flush adds to the
                        // hour's file instead of replacing it; the text is encoded as UTF-8.
                        fos = new FileOutputStream(filepath, true);// 建立一个可以存取字节的文件
                        out = new DataOutputStream(fos);
                        out.write(contents.getBytes("UTF-8"));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (Throwable e1) {
                            if (debug) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Throwable e1) {
                            if (debug) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                datasb.delete(0, datasb.length());
            }
        }
    }

    /**
     * Sets the base only while it is unset (zero or less), so the first successful sync fixes it.
     * Example: a server time of 1,000,000 at an elapsed time of 400 gives a base of 999,600.
     */
    private synchronized static void setServerTime(long serTs) {
        try {
            if (serverBaseTime <= 0) {
                serverBaseTime = serTs - RouteUtil.elapsedRealtime();
                // A negative base is left unset, so reads keep the wall clock until a valid server
                // time comes.
                if (serverBaseTime < 0) {
                    serverBaseTime = -1;
                }
            }
        } catch (Throwable e) {
            // On a throw, the wall clock itself becomes the base.
            serverBaseTime = System.currentTimeMillis();
        }

    }

    /**
     * Adds the elapsed time to the base: with a base of 999,600 and an elapsed time of 1,000 it
     * returns 1,000,600. With no base it falls back to the device clock.
     */
    private synchronized static long currentServerTime() {
        if (serverBaseTime > 0) {
            return serverBaseTime + RouteUtil.elapsedRealtime();
        }
        return System.currentTimeMillis();
    }

    /**
     * Steps run in order: stamp the entry, serialize it, store the wrapped record, report errors,
     * format for the console, then cache. Any throw ends the call silently, so the steps after it
     * are skipped.
     */
    private static void write(boolean isDriver, String message, LogEntry logEntry, Throwable throwable) {
        try {
            if (logEntry == null || logEntry.data == null) {
                return;
            }
            logEntry.serverTimestamp = currentServerTime();
            logEntry.deviceTimestamp = System.currentTimeMillis();
            logEntry.isDriver = isDriver;
            // message and threadId are written into the entry's LogData object, so reusing one
            // entry across calls overwrites them.
            logEntry.data.message = message;
            logEntry.data.threadId = Thread.currentThread().getId();
            JSONObject data = logEntry.toJson();
            // Level 3 records go through createError; ErrorReporter also gets the throwable, but
            // only when the payload is a LogLocation that names the class and method.
            if (logEntry.level == 3) {
                LogManager.getInstance(RouteUtil.getContext())
                        .addRecord(LogRecord.createError(logEntry.orderId, wrapContent(data)));
                // 只有error的日志进行此操作
                if (throwable != null && logEntry.data instanceof LogLocation) {
                    LogLocation logLocation = (LogLocation) logEntry.data;
                    String className = logLocation.className;
                    String methodName = logLocation.methodName;
                    ErrorReporter.report(throwable, className, methodName);
                }
            } else {
                LogManager.getInstance(RouteUtil.getContext())
                        .addRecord(LogRecord.create(logEntry.orderId, wrapContent(data)));
            }

            printLog(logEntry, throwable);

            // Caching uses the same JSON object that was wrapped into the record.
            cacheLog(data, isDriver);
        } catch (Throwable e) {
        }
    }

    private static void printLog(LogEntry logEntry, Throwable throwable) {
        // Formatting happens only when client debug or the build flag is on; verbose adds the full
        // JSON.
        if (debugMode || DebugFlags.enabled) {
            switch (logEntry.level) {
                case 0:
                case 1:
                case 2:
                    // The format is the level letter, role and order id in brackets, then the
                    // message, e.g. "[W][Driver][null]text" for an entry without an order.
                    StringBuilder msg = new StringBuilder();
                    msg.append("[").append(levelNames[logEntry.level]).append("]");
                    msg.append("[").append(logEntry.isDriver ? "Driver" : "Passenger").append("]");
                    msg.append("[").append(logEntry.orderId).append("]");
                    msg.append(logEntry.data.message);
                    if (verbose) {
                        msg.append(", origin:").append(logEntry.toJson());
                    }
                    break;
                case 3:
                    StringBuilder errorMsg = new StringBuilder();
                    errorMsg.append("[").append(levelNames[logEntry.level]).append("]");
                    errorMsg.append("[").append(logEntry.isDriver ? "Driver" : "Passenger").append("]");
                    errorMsg.append("[").append(logEntry.orderId).append("]");
                    errorMsg.append(logEntry.data.message);
                    if (verbose) {
                        errorMsg.append(", origin:").append(logEntry.toJson());
                    }
                case 4:
                    break;
            }
        }
    }

    /**
     * Only entries logged while a debug flag is on are queued; otherwise the JSON is dropped after
     * the record is stored.
     */
    private static void cacheLog(JSONObject data, boolean isDriver) {
        // 判断是否允许上传
        if (serverDebug || debugMode || DebugFlags.enabled) {
            synchronized (pendingLock) {
                if (pendingLogs == null) {
                    pendingLogs = Collections.synchronizedList(new ArrayList<JSONObject>(64));
                }
                pendingLogs.add(data);
                // Reaching 50 entries triggers a flush from inside this lock.
                if (pendingLogs.size() >= MAX_PENDING_LOG_COUNT) {
                    flushPending(isDriver);
                }
            }
        }
    }

    /**
     * Wraps the entry as {"content": ...} for LogManager and returns null if building the string
     * fails.
     */
    private static String wrapContent(JSONObject content) {
        String wraped = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("content", content);
            wraped = jo.toString();
        } catch (Throwable e) {
            // do nothing
        }
        return wraped;
    }

}
