/*
 * Picks a face-screen theme and applies its images and text colors to views. One shared instance
 * holds the context, the config, the current theme name and the theme's file list, which is read
 * from a JSON asset. startPreload queues the theme files that are not yet in the app files
 * directory and runs several download chains over that shared queue. setThemeImage tries several
 * sources for an image in a fixed order and stops at the first that yields a bitmap or drawable.
 * setContext must be called before any method that reads assets or the files directory.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceThemeManager {

    public static final String LOG_TAG = "ALBiometricsTheme";
    public static String THEME_ORANGE = "ic_orange"; // 橘黄色主题
    public static String THEME_BLUE = "ic_blue"; // 蓝色主题
    /**
     * The value is copied from THEME_BLUE when the class initializes, so later assignments to
     * THEME_BLUE do not change it.
     */
    public static final String DEFAULT_THEME = THEME_BLUE;

    /**
     * Created on the first getInstance call. After resetInstance, the next call builds a fresh
     * instance with no context, config or loaded theme.
     */
    public static FaceThemeManager instance;

    public Context context;

    public ALBiometricsConfig config;

    /**
     * Set only by setTheme for a non-default theme. findFileBundle reads its "files" array, and
     * while it is null no file entry can be found.
     */
    public JSONObject themeConfig;

    /**
     * Decides which drawables getResourceId may return, and which asset subfolder and download
     * directory setThemeImage uses.
     */
    public String currentTheme = DEFAULT_THEME;

    /**
     * Each image key is also a file base name: for asset PNGs, and as the "name" of entries in the
     * theme JSON.
     */
    public static String NAV_BUTTON_IMAGE = "identity_face_nav_button";
    public static String TOP_BACK_IMAGE = "face_top_back";
    public static String SOUND_OFF_IMAGE = "face_top_sound_off";
    public static String SOUND_ON_IMAGE = "face_top_sound_on";
    public static String RESULT_FAIL_BG_IMAGE = "face_result_icon_fail_bg";
    public static String RESULT_OK_BG_IMAGE = "face_result_icon_ok_bg";
    public static String RESULT_FAIL_ICON = "face_result_icon_fail";
    public static String RESULT_OK_ICON = "face_result_icon_ok";
    public static String WAITING_IMAGE = "face_waiting";

    public static String PROMPT_TEXT_COLOR = "color_prompt_text";
    public static String TIP_TEXT_COLOR = "color_tip_text";

    /**
     * Replaced on each startPreload and shared by all of its download chains. poll on a
     * ConcurrentLinkedQueue returns each entry once, so no two chains take the same file.
     */
    public ConcurrentLinkedQueue<Bundle> pendingDownloads;

    /**
     * Stays cached once loaded; loadCustomConfig does nothing while it is non-null.
     */
    public JSONObject customConfig;    // 自定义配置

    public static FaceThemeManager getInstance() {
        if (instance == null) {
            instance = new FaceThemeManager();
        }
        return instance;
    }

    /**
     * 重置当前单例
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Adds a trailing separator so plain concatenation builds valid paths. For example,
     * ".../files" becomes ".../files/", and with theme "ic_orange" the theme directory is
     * ".../files/ic_orange/".
     */
    private String getFilesDirPath() {
        String path = context.getFilesDir().getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    private String getThemeDirFor(String theme) {
        return getFilesDirPath() + theme + File.separator;
    }

    /**
     * Unknown theme names give null without reading anything. Read or parse failures are logged
     * and also give null. The bytes are decoded with the platform default charset.
     */
    private JSONObject loadThemeConfig(String theme) {
        String fileName = null;
        JSONObject result = null;

        if (THEME_BLUE.equals(theme)) {
            fileName = "theme_blue.json";
        } else if (THEME_ORANGE.equals(theme)) {
            fileName = "theme_orange.json";
        } else {
            Logging.e(LOG_TAG, "readConfigFromAsset ... UnknownTheme:" + theme);
            return result;
        }
        try {
            byte[] data = FileUtils.getAssetsData(context, fileName);
            if (data != null) {
                String json = new String(data);
                result = new JSONObject(json);
            }
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }

        return result;
    }

    /**
     * The default theme returns before loading, so themeConfig keeps whatever value it had before.
     * A failed load leaves it null.
     */
    public void setTheme(String theme) {
        currentTheme = theme;
        if (DEFAULT_THEME.equals(theme)) {
            return;
        }

        themeConfig = loadThemeConfig(theme);
        if (themeConfig == null) {
            Logging.e(LOG_TAG, "changeTheme mConfig == null");
        }
    }

    /**
     * name: back_front
     * type: png    默认为png
     * md5: d6e684950eff0c7d6532ee6d42327069    文件md5
     * size: 100    文件大小
     * url: 加载路径
     */
    private Bundle findFileBundle(String name) {
        // Returns the first entry whose "name" matches; entries with no name compare as "".
        // Returns null when nothing matches, or when themeConfig is null or lacks "files", because
        // the exception is caught.
        Bundle result = null;
        try {
            JSONArray files = themeConfig.getJSONArray("files");

            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                if (file.optString("name", "").equals(name)) {
                    result = parseFileInfo(file);
                    break;
                }
            }
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
        return result;
    }

    /**
     * 列出主题中尚未下载好的文件
     */
    public ConcurrentLinkedQueue<Bundle> listFilesToDownload(String theme) {
        // Reloads the JSON from assets instead of using themeConfig, so it works before setTheme.
        // Each entry gets a "path" of filesDir/theme/name.type. For example, name "face_waiting"
        // with the default type gives ".../files/ic_orange/face_waiting.png". An exception stops
        // the scan and returns the entries queued so far.
        ConcurrentLinkedQueue<Bundle> ret = new ConcurrentLinkedQueue<Bundle>();

        // 默认图不需要任何下载
        if (DEFAULT_THEME.equals(theme)) {
            return ret;
        }

        try {
            JSONObject config = loadThemeConfig(theme);
            if (config != null) {
                JSONArray files = config.getJSONArray("files");

                if (files != null) {
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        Bundle fileInfo = parseFileInfo(file);
                        String name = fileInfo.getString("name");
                        String type = fileInfo.getString("type");
                        name = name + "." + type;
                        String path = getThemeDirFor(theme) + name;

                        fileInfo.putString("path", path);

                        // 预先判断文件是否已经下载好
                        int status = ThemeFileDownloader.checkFile(path, fileInfo.getInt("size", -1));
                        // Only files that checkFile does not report as FILE_READY are queued.
                        // Entries with no declared size are checked against -1.
                        if (status != ThemeFileDownloader.FILE_READY) {
                            ret.add(fileInfo); // 否则下载
                        }
                    }
                }
            }

        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
        return ret;
    }

    /**
     * 预先下载主题文件，count为同时进行的下载数
     */
    public void startPreload(String theme, int count) {
        try {
            // 先获取列表
            pendingDownloads = listFilesToDownload(theme);
            // The count is taken before any chain starts. For count 2 and 5 pending files, two
            // chains start, each with its own downloader, and they share the remaining files. A
            // count of zero or less starts nothing, but the queue is still replaced.
            int tasks = pendingDownloads.size();

            for (int i = 0; i < count && i < tasks; i++) {
                downloadNextFile(new ThemeFileDownloader(context));
            }
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
    }

    /**
     * Takes one entry from the shared queue and ends the chain when the queue is empty. The
     * listener moves on whether or not the download succeeded, so a failed file is not retried in
     * this run. Each consecutive ready file adds one level of recursion.
     */
    private void downloadNextFile(final ThemeFileDownloader downloader) {
        try {
            Bundle file = pendingDownloads.poll();
            if (file != null) {
                String name = file.getString("name");
                String type = file.getString("type");
                String url = file.getString("url");
                String path = file.getString("path");


                int targetSize = file.getInt("size", -1);
                name = name + "." + type;
                // Checked again because another chain, or an earlier call, may have finished this
                // file since it was listed.
                if (ThemeFileDownloader.checkFile(path, targetSize) == ThemeFileDownloader.FILE_READY) {
                    // 已下载好，继续下一个
                    downloadNextFile(downloader);
                } else {
                    downloader.download(url, path, targetSize, null, new ThemeFileDownloader.OnDownloadListener() {
                        @Override
                        public void onFinished(boolean success, String errMessage, Bundle fileInfo) {
                            downloadNextFile(downloader);
                        }
                    });
                }
            }
        } catch (Throwable e) {
            Logging.e(LOG_TAG, e);
        }
    }

    /**
     * Returns this so calls can be chained after getInstance.
     */
    public FaceThemeManager setContext(Context context) {
        this.context = context;
        return this;
    }

    public ALBiometricsConfig getConfig() {
        // With no config set, a default one is built once and kept.
        if (config == null) {
            config = new ALBiometricsConfig.Builder().build();
        }
        return config;
    }

    public void setConfig(ALBiometricsConfig config) {
        this.config = config;
    }

    public void loadCustomConfig(boolean isNeedResource) {
        if (customConfig == null) {
            // The flag matters only on the first successful load; later calls return early even if
            // the flag differs. A failed read leaves customConfig null, so a later call tries
            // again.
            String customDir = isNeedResource ? "outerfacetheme/" : "facetheme/";
            try {
                byte[] data = FileUtils.getAssetsData(context, customDir + "theme.json");
                if (data != null) {
                    String json = new String(data);
                    customConfig = new JSONObject(json);
                }
            } catch (Throwable t) {
                Logging.e(LOG_TAG, "readCustomizeConfig is not found theme");
            }
        }
    }

    /**
     * Three keys map to drawables in every theme. Six more map only under the default theme, and
     * any other key gives -1. For example, with currentTheme "ic_orange" and key TOP_BACK_IMAGE
     * the result is -1, so setThemeImage goes on to the theme subfolder and the downloaded files.
     */
    private int getResourceId(String key) {
        int result = -1;
        if (WAITING_IMAGE.equals(key)) {
            result = R.drawable.face_waiting;
        } else if (RESULT_OK_ICON.equals(key)) {
            result = R.drawable.face_result_icon_ok;
        } else if (RESULT_FAIL_ICON.equals(key)) {
            result = R.drawable.face_result_icon_fail;
        } else if (DEFAULT_THEME.equals(currentTheme)) {
            // 只有默认图需要这几个
            if (NAV_BUTTON_IMAGE.equals(key)) {
                result = R.drawable.face_nav_button;
            } else if (RESULT_OK_BG_IMAGE.equals(key)) {
                result = R.drawable.face_result_icon_ok_bg;
            } else if (RESULT_FAIL_BG_IMAGE.equals(key)) {
                result = R.drawable.face_result_icon_fail_bg;
            } else if (TOP_BACK_IMAGE.equals(key)) {
                result = R.drawable.face_top_back;
            } else if (SOUND_OFF_IMAGE.equals(key)) {
                result = R.drawable.face_top_sound_off;
            } else if (SOUND_ON_IMAGE.equals(key)) {
                result = R.drawable.face_top_sound_on;
            }
        }
        return result;
    }

    /**
     * 当主题被更改，调用此方法，会优先在本地目录下查找
     *
     * @param isNeedResource 为true时从assets下outerfacetheme/目录查找，否则从facetheme/目录查找
     */
    public void setThemeImage(View view, boolean isNeedResource, String key) {
        // Sources in order: a PNG named by the key directly in the asset directory, a bundled
        // drawable, a PNG in the asset subfolder named by the current theme, then the theme's
        // downloaded file. If that file is not present, it is downloaded and shown when the
        // download finishes.
        String customDir = isNeedResource ? "outerfacetheme/" : "facetheme/";
        //先从合作方文件夹下查找
        try {
            // For example, "outerfacetheme/face_top_back.png". A decodable bitmap here wins and
            // returns at once.
            byte[] data = FileUtils.getAssetsData(context, customDir + key + ".png");
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    showBitmap(view, bitmap);
                    return;
                }
            }
        } catch (Throwable t) {
            Logging.e(LOG_TAG, "setImageBitmap is not found theme");
        }

        //兼容合作方传资源图
        int id = -1;
        try {
            id = getResourceId(key);

            // Any id above zero is a mapped drawable; -1 means the key has no bundled drawable for
            // this theme.
            if (id > 0) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(id);
                } else {
                    view.setBackgroundResource(id);
                }
            } else {
                //先从合作方定义皮肤的目录下查找
                try {
                    // For example, "facetheme/ic_orange/face_top_back.png".
                    byte[] data = FileUtils.getAssetsData(context, customDir + currentTheme + "/" + key + ".png");
                    if (data != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            showBitmap(view, bitmap);
                            return;
                        }
                    }
                } catch (Throwable t) {
                    Logging.e(LOG_TAG, t);
                }

                //从SDK默认的资源查找（可服务端更新的）
                Bundle fileInfo = findFileBundle(key);
                if (fileInfo != null) {
                    String name = fileInfo.getString("name");
                    String type = fileInfo.getString("type");
                    String url = fileInfo.getString("url");
                    name = name + "." + type;
                    // This is the same path listFilesToDownload builds, so a file fetched by
                    // startPreload is found here without downloading again.
                    String path = getThemeDirFor(currentTheme) + name;
                    int targetSize = fileInfo.getInt("size", -1);
                    int status = ThemeFileDownloader.checkFile(path, targetSize);
                    if (status == ThemeFileDownloader.FILE_READY) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        showBitmap(view, bitmap);
                    } else {
                        ThemeFileDownloader downloader = new ThemeFileDownloader(context);
                        // The callback reads the path from the Bundle the downloader passes back,
                        // not from the local variable. It updates the captured view only on
                        // success; on failure the view is left unchanged.
                        downloader.download(url, path, targetSize, null, new ThemeFileDownloader.OnDownloadListener() {
                            @Override
                            public void onFinished(boolean success, String errMessage, Bundle fileInfo) {
                                if (success) {
                                    try {
                                        String path = fileInfo.getString("path");
                                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                                        showBitmap(view, bitmap);
                                    } catch (Throwable t) {
                                        Logging.e(LOG_TAG, t);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (Throwable t) {
            Logging.e(LOG_TAG, "setImageBitmap is not found theme");
        }
    }

    /**
     * Missing fields get defaults: name "", type "png", size -1, md5 and url "".
     */
    private Bundle parseFileInfo(JSONObject file) {
        Bundle fileInfo = new Bundle();
        fileInfo.putString("name", file.optString("name"));
        fileInfo.putString("type", file.optString("type", "png"));
        fileInfo.putInt("size", file.optInt("size", -1));
        fileInfo.putString("md5", file.optString("md5", ""));
        fileInfo.putString("url", file.optString("url", ""));
        return fileInfo;
    }

    /**
     * An ImageView gets the bitmap as its image. Other views get it as their background, and only
     * on API 16 or later, where View.setBackground exists; below that they are left unchanged.
     */
    private void showBitmap(View view, Bitmap bitmap) {
        try {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(new BitmapDrawable(bitmap));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 按颜色key设置文字颜色，颜色为0时不设置
     */
    public void setTextColorRes(View view, String key) {
        // A null or empty key is skipped. A color of 0 is treated as "not set", so fully
        // transparent black can never be applied this way.
        if (!TextUtils.isEmpty(key)) {
            int color = ThemeColorHelper.getColor(key);
            if (color != 0) {
                setTextColor(view, color);
            }
        }
    }

    private void setTextColor(View view, int color) {
        // Views that are not TextViews are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setImageByName(View view, String name) {
        // Always uses the "outerfacetheme/" asset directory.
        setThemeImage(view, true, name);
    }


}
