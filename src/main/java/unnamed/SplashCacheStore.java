package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.util.MD5Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The splash ad's stored state, in the "splash_cache" preferences: the config's ad info as the
 * backend sent it, the list of cached files by id, and how often each ad has shown.
 */
public final class SplashCacheStore {

    private static final String PREFERENCES = "splash_cache";
    private static final String AD_INFO = "ad_info";
    private static final String CACHE_ENTRIES = "cache_entries";
    /**
     * A prefix; an ad's key is this plus its id, for example show_count_42.
     */
    private static final String SHOW_COUNT = "show_count_";

    /** Set while an ad is on screen. */
    public static boolean isAdShowing;

    private SplashCacheStore() {
    }

    private static SharedPreferences preferences() {
        return AMapAppGlobal.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored ad info, or null when there is none. */
    public static String loadAdInfo() {
        return preferences().getString(AD_INFO, null);
    }

    public static void saveAdInfo(String json) {
        // apply writes in the background, but reads right after it already see the new value.
        preferences().edit().putString(AD_INFO, json).apply();
    }

    public static void clearAdInfo() {
        preferences().edit().remove(AD_INFO).apply();
    }

    /**
     * Reads {"id", "type", "showAdTag", "items": [{"url", "md5", "extraUrl", "extraMd5"}]};
     * null when json is empty or no JSON object.
     */
    public static SplashAdInfo parseAdInfo(String json) {
        // Null or "" gives null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(json);
            SplashAdInfo info = new SplashAdInfo();
            // Missing fields become "" and 0, so a config without a type shows no ad.
            info.id = data.optString("id");
            info.type = data.optInt("type");
            info.showAdTag = data.optInt("showAdTag");
            JSONArray items = data.optJSONArray("items");
            // No items array leaves items null; an empty array gives an empty list.
            if (items != null) {
                info.items = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // An element that is not an object throws, and the whole info becomes null,
                    // not just that item.
                    JSONObject item = items.getJSONObject(i);
                    SplashAdItem adItem = new SplashAdItem();
                    adItem.url = item.optString("url");
                    adItem.md5 = item.optString("md5");
                    adItem.extraUrl = item.optString("extraUrl");
                    adItem.extraMd5 = item.optString("extraMd5");
                    info.items.add(adItem);
                }
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** An ad shows once the image of each of its items is in the cache. */
    public static boolean shouldShow(SplashAdInfo info) {
        // A null or empty items list means there is nothing to show.
        if (info == null || info.items == null || info.items.isEmpty()) {
            return false;
        }
        for (SplashAdItem item : info.items) {
            // Only the main image must be cached; extra resources are not checked.
            if (getCachedPath(item.md5) == null) {
                return false;
            }
        }
        return true;
    }

    /** The cached file of the id, or null when it is not cached. */
    public static String getCachedPath(String id) {
        // The whole list is read and parsed on every call, so shouldShow parses it once per item.
        for (CacheEntry entry : loadCacheEntries()) {
            // The file must still exist; an entry whose file is gone counts as not cached. With
            // duplicate ids, the first entry with a file wins.
            if (entry.id.equals(id) && new File(entry.filePath).isFile()) {
                return entry.filePath;
            }
        }
        return null;
    }

    public static void setAdShowing(boolean showing) {
        isAdShowing = showing;
    }

    public static int getShowCount(String id) {
        return preferences().getInt(SHOW_COUNT + id, 0);
    }

    public static void setShowCount(String id, int count) {
        preferences().edit().putInt(SHOW_COUNT + id, count).apply();
    }

    /** The cache list; empty when none is stored. */
    public static ArrayList<CacheEntry> loadCacheEntries() {
        ArrayList<CacheEntry> entries = new ArrayList<>();
        try {
            // An entry missing id or file_path throws; the entries read before it are kept.
            JSONArray stored = new JSONArray(preferences().getString(CACHE_ENTRIES, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                CacheEntry entry = new CacheEntry();
                entry.id = stored.getJSONObject(i).getString("id");
                entry.filePath = stored.getJSONObject(i).getString("file_path");
                entries.add(entry);
            }
        } catch (JSONException e) {
            // A damaged list is only printed, and callers get what parsed so far.
            e.printStackTrace();
        }
        return entries;
    }

    public static void saveCacheEntries(String jsonArray) {
        // Replaces the whole list; it must be a complete array of {"id", "file_path"} objects.
        preferences().edit().putString(CACHE_ENTRIES, jsonArray).apply();
    }

    public static String fileMd5(File file) {
        return MD5Util.getFileMD5(file);
    }
}
