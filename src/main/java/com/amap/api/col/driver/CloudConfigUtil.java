/*
 * Fetches the "17E" remote configuration, turns its log section into a LogConfig, persists it and
 * hands it to SdkLog. init must run first, because it stores the context that loadLogConfig later
 * uses for SharedPreferences and carries the debug flag into the fetch callback. Each flag keeps
 * the default of a fresh LogConfig when its key is absent or empty. The object is saved as a
 * Base64 parcel under a versioned key in "amap_sctx_config_log".
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 从配置平台拉取日志配置并保存
 */
public final class CloudConfigUtil {
    /**
     * Set only by init, and only with a non-null context. If loadLogConfig runs while this is
     * still null, the save step's NullPointerException is caught and printed, and
     * SdkLog.updateConfig still runs with a null context.
     */
    private static Context context = null;

    static void loadLogConfig(JSONObject config, boolean debugEnabled) {
        if (config != null) {
            JSONObject logConfigJson = config.optJSONObject("17E");
            if (logConfigJson != null) {
                if (SdkLog.debugMode) {
                    SdkLog.debug(debugEnabled, "原始日志参数：" + String.valueOf(logConfigJson), LogEntry.create(null, new LogLocation(false, "CloudUtil", "loadLogConfig")));
                }
                try {
                    LogConfig logConfig = new LogConfig();
                    // Each read passes the current getter value as its fallback, so a missing key
                    // leaves that LogConfig default unchanged.
                    logConfig.setEnabled(readFlag(logConfigJson, "able", logConfig.isEnabled()));
                    logConfig.setMobileEnabled(readFlag(logConfigJson, "mobile", logConfig.isMobileEnabled()));
                    logConfig.setDebugWrite(readFlag(logConfigJson, "debugwrite", logConfig.isDebugWrite()));
                    logConfig.setDebugUpload(readFlag(logConfigJson, "debugupload", logConfig.isDebugUpload()));
                    // The filter is taken verbatim; optString turns an absent key into an empty
                    // string rather than null.
                    logConfig.setFilter(logConfigJson.optString("filter"));
                    logConfig.setForcedUpload(readFlag(logConfigJson, "forcedUpload", logConfig.isForcedUpload()));
                    if (SdkLog.debugMode) {
                        SdkLog.debug(debugEnabled, "拉取日志参数：" + logConfig.toString(), LogEntry.create(null, new LogLocation(false, "CloudUtil", "loadLogConfig")));
                    }
                    Context savedContext = context;
                    // This try is separate so that a failed preferences write still lets the new
                    // config reach SdkLog.updateConfig below.
                    try {
                        SharedPreferences.Editor edit = savedContext.getApplicationContext().getSharedPreferences("amap_sctx_config_log", 0).edit();
                        edit.putString("log_3.9.3.02", RouteUtil.parcelToBase64(logConfig));
                        edit.apply();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    SdkLog.updateConfig(context, logConfig, debugEnabled);
                } catch (Throwable unused) {
                }
            } else if (SdkLog.debugMode) {
                SdkLog.warn(debugEnabled, "获取云控日志参数失败!", LogEntry.create(null, new LogLocation(false, "CloudUtil", "loadLogConfig")));
            }
        }
    }

    public static void init(Context appContext, final boolean debugEnabled) {
        if (appContext != null) {
            context = appContext;
            // The callback may run later on another path; a null result is ignored, and
            // result.data goes to loadLogConfig, which itself tolerates null.
            ConfigFetcher.fetch(appContext, RouteUtil.getSdkInfo(), "17E", new ConfigFetcher.Callback() {
                @Override
                public final void onResult(ConfigFetcher.Result result) {
                    if (result != null) {
                        CloudConfigUtil.loadLogConfig(result.data, debugEnabled);
                    }
                }
            });
        }
    }

    /**
     * Returns defaultValue when json is null or the value is empty. Otherwise
     * ConfigFetcher.parseFlag decides, given the same default.
     */
    private static boolean readFlag(JSONObject json, String key, boolean defaultValue) {
        if (json != null) {
            String value = json.optString(key);
            if (!TextUtils.isEmpty(value)) {
                defaultValue = ConfigFetcher.parseFlag(value, defaultValue);
            }
        }
        return defaultValue;
    }
}
