/*
 * Keeps the JSON index of downloaded splash files, stored through SplashCacheStore as an array of
 * objects with id and file_path. storeCacheEntries shrinks the index to the entries whose id
 * matches an item's md5 or extraMd5. putCacheEntry inserts or updates one entry and rewrites the
 * whole array. CleanupThread deletes files in a folder whose names match no item's md5 or
 * extraMd5.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SplashCacheManager {
    /**
     * A null list leaves the index untouched. Otherwise entries are kept in item order; for
     * example, an index of a, b, c and one item with md5 a and extraMd5 c becomes [a, c]. If the
     * old index repeats an id, the last path wins, and an md5 shared by two items is written
     * twice.
     */
    public static void storeCacheEntries(List<SplashAdItem> splashItems) {
        if(splashItems != null) {
            ArrayList<CacheEntry>  cache = SplashCacheStore.loadCacheEntries();
            Map<String, String> cacheeMap = new HashMap<>();
            if(cache != null) {
                for(CacheEntry entry : cache) {
                    cacheeMap.put(entry.id, entry.filePath);
                }
            }
            JSONArray entries = new JSONArray();
            for(SplashAdItem item : splashItems) {
                try {
                    if(cacheeMap.containsKey(item.md5)) {
                        JSONObject entry = new JSONObject();
                        entry.put("id", item.md5);
                        entry.put("file_path", cacheeMap.get(item.md5));
                        entries.put(entry);
                    }
                    if(!TextUtils.isEmpty(item.extraMd5) && cacheeMap.containsKey(item.extraMd5)) {
                        JSONObject entry = new JSONObject();
                        entry.put("id", item.extraMd5);
                        entry.put("file_path", cacheeMap.get(item.extraMd5));
                        entries.put(entry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SplashCacheStore.saveCacheEntries(entries.toString());
        }
    }

    /**
     * loadCacheEntries must return a list here, because it is iterated without a null check.
     */
    public static void putCacheEntry(String id, String path) {
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.id = id;
        cacheEntry.filePath = path;
        ArrayList<CacheEntry> cache = SplashCacheStore.loadCacheEntries();
        boolean exist = false;
        // Every entry with a matching id takes the new path; with no match, the entry is appended
        // at the end.
        for (CacheEntry entry : cache) {
            if(entry.id.equals(cacheEntry.id)) {
                entry.filePath = cacheEntry.filePath;
                exist = true;
            }
        }
        if(!exist) {
            cache.add(cacheEntry);
        }
        JSONArray entries = new JSONArray();
        for (CacheEntry entry : cache) {
            JSONObject jsonObject = entry.toJson();
            entries.put(jsonObject);
        }
        SplashCacheStore.saveCacheEntries(entries.toString());
    }

    // Deletes files in the splash directory that no current ad item refers to.
    static final class CleanupThread extends Thread {
        final File dir;
        final List<SplashAdItem> items;

        CleanupThread(String name, File dir, List<SplashAdItem> items) {
            super(name);
            this.dir = dir;
            this.items = items;
        }

        @Override
        public final void run() {
            super.run();
            // listFiles gives null when dir is not a folder or cannot be read, and then nothing is
            // deleted.
            File[] files = dir.listFiles();
            if(files != null && files.length > 0) {
                for (File file : files) {
                    // A file is kept if its name equals any item's md5 or non-empty extraMd5; a
                    // name such as md5 plus ".tmp" matches no item and is deleted.
                    boolean needDelete = true;
                    for (SplashAdItem item : items) {
                        if (file.getName().equals(item.md5)) {
                            needDelete = false;
                        } else if (!TextUtils.isEmpty(item.extraMd5) && file.getName().equals(item.extraMd5)) {
                            needDelete = false;
                        }
                    }
                    if (needDelete) {
                        file.delete();
                    }
                }
            }
        }
    }
}
