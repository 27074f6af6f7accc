package com.amap.api.col.driver;

/**
 * The SDK's settings: the servers it talks to and the keys it signs with. Every host the SDK
 * reaches comes from here: the track service (serverUrl, when useCustomServer), the push service
 * and its token URL (the daily ones, when useDailyServer), and the websocket (customHost, when
 * useCustomHost). Tests and examples point them at a track server on 127.0.0.1.
 */
public final class SdkConfig {
    /**
     * Each flag decides whether the values under it are used; the strings stay empty until the
     * host sets them.
     */
    public static boolean useCustomServer = false;
    /** Base URL of the track service, ending in '/'. */
    public static String serverUrl = "";
    public static boolean useDailyServer = false;
    public static String dailyTokenUrl = "";
    public static String dailyApushHost = "";
    public static String dailyApushApp = "";
    public static boolean useCustomHost = false;
    public static String customHost = "";
    /** The host app's key on the track service; testKey, when set, replaces it in requests. */
    public static String apiKey = "";
    /**
     * Empty means no test key.
     */
    public static String testKey = "";
    /** The SDK's product key, given to the config platform. */
    public static String key = "";
    /**
     * Sent as the user agent.
     */
    public static String userAgent = "AMAP_SDK_Android_SCTX_3.9.3.02";
}
