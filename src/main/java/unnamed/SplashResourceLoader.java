/*
 * Fetches the splash-ad configuration from the server and downloads each ad file into a splash
 * folder on storage. fetchSplashConfig sends a request, stores or clears the raw data through
 * SplashCacheStore, and passes the parsed info to downloadSplashResources. That method walks each
 * item's main and extra URL. downloadIfMissing skips files already in the index, re-indexes files
 * on disk whose MD5 matches, and otherwise downloads to md5.tmp. SplashDownloadCallback renames
 * the finished temp file to its md5 name, indexes it, and records network stats when enabled;
 * downloadingPaths ties the start and end of each download together.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.filedownload.DownloadCallback;
import com.autonavi.common.filedownload.DownloadRequest;
import com.autonavi.core.network.inter.HttpService;
import com.autonavi.core.network.inter.response.HttpResponse;
import com.autonavi.server.aos.serverkey;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SplashResourceLoader {
    /**
     * Absolute path of the download folder, set by the constructor; it is null when there is no
     * storage path, and then downloadSplashResources does nothing.
     */
    public static String splashDirPath;
    /**
     * Relative folder below the storage root, built from serverkey's root when the class loads;
     * SplashAdController uses it for cleanup as well.
     */
    public static final String splashDir = "/" + serverkey.getSdRoot() + "/splash";
    public static final String splashPcDir = "/" + serverkey.getSdRoot() + "/splashpc";
    private static volatile SplashResourceLoader instance = null;
    private static final Object lock = new Object();
    private static String firstInfoPrefKey = "SP_AD_FIRST_INFO";
    private static String firstPrefKey = "SP_AD_FIRST";
    /**
     * These three fields describe the most recently started download: each download overwrites
     * them, and both callbacks read them.
     */
    long downloadStartTime;
    int downloadMethod;
    String downloadUrl;
    /**
     * Temp paths of downloads in flight: a path is added before a request starts and removed in
     * both onFinish and onError.
     */
    private HashSet<String> downloadingPaths = new HashSet<>();
    /**
     * Set true by fetchSplashConfig when force is true; a call with false leaves it unchanged.
     */
    public boolean forceRefresh = false;

    /**
     * Creates the folder if it is missing and publishes its absolute path through the static
     * splashDirPath.
     */
    private SplashResourceLoader(Context context) {
        String sdPath = StoragePaths.getStoragePath(context);
        if(sdPath != null) {
            File appDir = new File(sdPath, splashDir);
            if(!appDir.exists())  {
                appDir.mkdirs();
            }
            splashDirPath = appDir.getAbsolutePath();
        } else {
            splashDirPath = null;
        }
    }

    /**
     * context is used only on the first call, when the single instance is built.
     */
    public static synchronized SplashResourceLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (lock){
                if(instance == null){
                    instance = new SplashResourceLoader(context);
                }
            }
        }
        return instance;
    }

    public final void fetchSplashConfig(boolean force){
        String url;
        if(force) {
            forceRefresh = true;
        }
        url = EventIds.getServerUrl() + "/api/v1/ops/res/getOpenScreenV2";
        HashMap<String, Object> params = new HashMap<>();
        // Sends an empty parameter map along with the key names channel and _yy_eid.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("channel");
        keys.add("_yy_eid");
        (new FileUploader(AMapAppGlobal.getApplication())).request(url, params, keys, false, new FileUploader.UploadCallback() {
            @Override
            public final void onResult(int statusCode, String body) {
                SplashAdInfo info = null;
                // Only HTTP 200 with a non-empty body and code 1 is acted on; any other response
                // leaves the stored info unchanged.
                if (statusCode == 200 && !TextUtils.isEmpty(body)) {
                    try {
                        JSONObject response = new JSONObject(body);
                        if (response.optInt("code") == 1) {
                            String dataStr = response.optString("data");
                            // Data that is empty or the string "null" clears the stored info and
                            // downloads nothing.
                            if(!"null".equals(dataStr) && !TextUtils.isEmpty(dataStr)) {
                                if (AMapAppGlobal.getApplication() != null && !TextUtils.isEmpty(dataStr)) {
                                    SplashAdInfo parsed = SplashCacheStore.parseAdInfo(dataStr);
                                    // Data that does not parse, or has no items, clears the stored
                                    // info; info stays null, so downloadSplashResources returns at
                                    // once.
                                    if(parsed == null) {
                                        SplashCacheStore.clearAdInfo();
                                    } else if(parsed.items == null) {
                                        SplashCacheStore.clearAdInfo();
                                    } else {
                                        // Saves the raw data string, so the stored info is parsed
                                        // again on later reads.
                                        SplashCacheStore.saveAdInfo(dataStr);
                                        info = parsed;
                                    }
                                }
                                downloadSplashResources(info);
                            } else {
                                SplashCacheStore.clearAdInfo();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public final void downloadSplashResources(SplashAdInfo splashAd) {
        // Does nothing when there is no download folder or no ad info.
        if(splashDirPath == null || splashAd == null) {
            return;
        }
        ArrayList<CacheEntry> cache = SplashCacheStore.loadCacheEntries();
        // Stays null when the index is empty. Only entries whose file still exists count, so a
        // deleted file is downloaded again.
        List<String> existPaths = null;
        if(cache != null && cache.size() > 0){
            existPaths = new ArrayList<>();
            for(CacheEntry entry : cache){
                if (new File(entry.filePath).exists()) {
                    existPaths.add(entry.filePath);
                }
            }
        }
        List<SplashAdItem> items = splashAd.items;
        for (SplashAdItem item : items) {
            try {
                // An item needs both a URL and an md5; main and extra files are handled
                // separately, and an exception on one item does not stop the others.
                if(!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.md5)) {
                    downloadIfMissing(existPaths, item.url, item.md5);
                }
                if(!TextUtils.isEmpty(item.extraUrl) && !TextUtils.isEmpty(item.extraMd5)) {
                    downloadIfMissing(existPaths, item.extraUrl, item.extraMd5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void downloadIfMissing(List<String> existingPaths, String url, String md5) {
        // Both names come from md5 inside splashDirPath; for example, md5 abc downloads to abc.tmp
        // and ends up as abc.
        File tempFile = new File(splashDirPath, md5 + ".tmp");
        File file = new File(splashDirPath, md5);
        String tempPath = tempFile.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        // The index match uses absolute paths, so an indexed file counts only if its path equals
        // splashDirPath/md5 exactly.
        boolean exist = existingPaths != null && existingPaths.contains(filePath);
        boolean downloading = downloadingPaths != null && downloadingPaths.contains(tempPath);
        if(!exist && !downloading) {
            // For an unindexed file already on disk: if its computed MD5 equals the expected
            // string exactly, it is indexed and not downloaded; otherwise it is deleted and
            // fetched again.
            if (file.exists()) {
                String md5Code = SplashCacheStore.fileMd5(file);
                if (md5Code.equals(md5)) {
                    SplashCacheManager.putCacheEntry(md5, file.getAbsolutePath());
                    return;
                }
                file.delete();
            }

            // Removes any leftover temp file, so the download starts from an empty file.
            if(tempFile.exists()) {
                tempFile.delete();
            }

            // Marked before the request starts, so another call for the same md5 skips it while
            // the download is in flight.
            downloadingPaths.add(tempPath);
            DownloadRequest request = new DownloadRequest(tempPath);
            request.setUrl(url);
            HttpService.getInstance().cancel(request);
            downloadStartTime = System.currentTimeMillis();
            downloadUrl = request.getUrl();
            downloadMethod = request.getMethod();

            HttpService.getInstance().download(request, new SplashDownloadCallback(tempPath, filePath, md5));
        }
    }

    final class SplashDownloadCallback implements DownloadCallback {
        public SplashDownloadCallback(String tempPath, String targetPath, String md5) {
            this.tempPath = tempPath;
            this.targetPath = targetPath;
            this.md5 = md5;
        }

        @Override
        public final void onStart(long contentLength, Map<String, List<String>> headers, int statusCode) {
        }

        @Override
        public final void onProgressUpdate(long current, long total) {
        }

        @Override
        public final void onFinish(HttpResponse response) {
            // Removed first, so a later call may download this file again whatever happens below.
            downloadingPaths.remove(tempPath);
            File tempFile = new File(tempPath);
            if(tempFile.exists()) {
                File targetFile = new File(targetPath);
                // Any existing target is deleted before the rename, so the temp file can take its
                // name.
                if(!tempFile.getAbsolutePath().equals(targetPath)){
                    if(targetFile.exists()) {
                        targetFile.delete();
                    }
                    tempFile.renameTo(targetFile);
                }
                if(targetFile.exists()) {
                    // Indexed under the MD5 computed from the file, not the expected md5, so a
                    // file with different content gets an id that storeCacheEntries later drops.
                    SplashCacheManager.putCacheEntry(SplashCacheStore.fileMd5(targetFile), targetFile.getAbsolutePath());
                }
            }
            NetworkStatsRecorder recorder = NetworkStatsRecorder.getInstance();
            // Stats are recorded only in mode 1, with the size of the target file, or 0 if reading
            // it throws.
            if(recorder.getRecordMode() == 1) {
                File targetFile = new File(targetPath);
                long fileLength = 0L;
                try {
                    fileLength = NetworkStatsRecorder.fileLength(targetFile);
                } catch (Exception ignored) {
                    ;
                }
                // Takes the URL and method from the response's own request, but the start time of
                // the most recently started download.
                NetworkStatsRecorder.getInstance().record("", response.getRequest().getUrl(), response.getRequest().getMethod(), downloadStartTime, System.currentTimeMillis(), response.getStatusCode(), fileLength);
            }

        }

        @Override
        public final void onError(int errorCode, int statusCode) {
            // Frees the temp path for a later retry and, in mode 1, records the most recent
            // download's URL, method and start time with length 0.
            downloadingPaths.remove(tempPath);
            NetworkStatsRecorder recorder = NetworkStatsRecorder.getInstance();
            if(recorder.getRecordMode() == 1) {
                NetworkStatsRecorder.getInstance().record("", downloadUrl, downloadMethod, SplashResourceLoader.this.downloadStartTime, System.currentTimeMillis(), statusCode, 0L);
            }
        }

        String tempPath;
        String targetPath;
        String md5;
    }
}
