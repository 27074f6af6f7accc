package com.amap.api.col.driver;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a block of a product's settings from the config platform, which the track service
 * answers at v1/meta/config, and hands it to a callback off the caller's thread: a Result whose
 * data holds the block under its name, or null when the fetch failed.
 */
public final class ConfigFetcher extends AbstractBasicHandler {
    private final SdkInfo sdkInfo;
    private final String blockKey;

    interface Callback {
        void onResult(Result result);
    }

    static final class Result {
        JSONObject data;
    }

    private ConfigFetcher(Context context, SdkInfo sdkInfo, String blockKey) {
        super(context);
        // false posts the parameters as a form instead of adding them to the address.
        useQueryParams = false;
        this.sdkInfo = sdkInfo;
        this.blockKey = blockKey;
    }

    static void fetch(final Context context, final SdkInfo sdkInfo, final String blockKey, final Callback callback) {
        // Runs on TaskExecutor, so the callback is called off the caller's thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = (Result) new ConfigFetcher(context, sdkInfo, blockKey).execute();
                } catch (RequestException e) {
                    ErrorReporter.report(e, "ConfigFetcher", "fetch");
                }
                callback.onResult(result);
            }
        });
    }

    /** "1" and "true" are on, "0" and "false" off; anything else keeps the default. */
    static boolean parseFlag(String value, boolean defaultValue) {
        // On is checked before off. "TRUE" and "False" count, but " 1" with a space keeps the
        // default.
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    @Override
    protected String getPath() {
        return "v1/meta/config";
    }

    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", DeviceUtil.getApiKey(context));
        params.put("product", sdkInfo.name);
        params.put("version", sdkInfo.version);
        // block is blockKey, the name that the settings come back under in data.
        params.put("block", blockKey);
        return params;
    }

    @Override
    protected Object parseResponse(String responseBody) throws Throwable {
        Result result = new Result();
        // optJSONObject gives null when "data" is missing or is not an object, so a Result can
        // carry null data. A body that is not JSON throws.
        result.data = new JSONObject(responseBody).optJSONObject("data");
        return result;
    }
}
