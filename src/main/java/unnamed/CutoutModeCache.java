/*
 * Caches the cutout detection result both in memory and in SharedPreferences, tied to a device
 * fingerprint. getCutoutMode loads it once under a class lock. loadCutoutMode reuses the stored
 * code when the stored fingerprint matches. Otherwise it clears the code, stores the new
 * fingerprint, runs CutoutDetector.detect and persists that result.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class CutoutModeCache {

    /**
     * 刘海屏检测模式SP缓存key
     */
    private static final String SP_KEY_CUTOUT_MODE = "sharped_screen_dpt";

    /**
     * 刘海屏检测模式SP缓存的指纹key
     */
    private static final String SP_KEY_SCREEN_FP = "sharped_screen_fp";

    /**
     * Built from brand, model and a fixed suffix; a change in any part makes the stored
     * fingerprint differ and forces a new detection.
     */
    private static final String screenFingerprint = Build.BRAND + ":" + Build.MODEL + "_2";

    private static volatile CutoutMode cutoutMode;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * only the first caller's context is used for loading.
     */
    public static CutoutMode getCutoutMode(Context context) {
        if (cutoutMode == null) {
            synchronized (CutoutModeCache.class) {
                if (cutoutMode == null) {
                    cutoutMode = loadCutoutMode(context);
                }
            }
        }
        return cutoutMode;
    }

    private static CutoutMode loadCutoutMode(Context context) {

        final SharedPreferences sp = getPreferences(context);

        // 检测是否需要刷新检测结果缓存
        String mScreenFp = screenFingerprint;
        String mLastScreenFp = sp.getString(SP_KEY_SCREEN_FP, null);

        // 指纹变化则清除缓存数据
        if (!TextUtils.equals(mLastScreenFp, mScreenFp)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(SP_KEY_SCREEN_FP);
            editor.remove(SP_KEY_CUTOUT_MODE);
            editor.putString(SP_KEY_SCREEN_FP, mScreenFp);
            editor.apply();
            cutoutMode = null;
        }

        // 检测缓存中是否存在检测结果
        if (sp.contains(SP_KEY_CUTOUT_MODE)) {
            // An unknown stored code maps to null in fromValue and is replaced by NORMAL.
            CutoutMode mode = CutoutMode.fromValue(sp.getInt(SP_KEY_CUTOUT_MODE, CutoutMode.NORMAL.value));
            cutoutMode = mode != null ? mode : CutoutMode.NORMAL;
        } else {
            try {
                cutoutMode = CutoutDetector.detect(context);
                sp.edit().putInt(SP_KEY_CUTOUT_MODE, cutoutMode.value).apply();
            } catch (IllegalStateException e) {
                // This NORMAL fallback is not written to preferences, so the next process runs
                // detection again.
                cutoutMode = CutoutMode.NORMAL;
            }
        }
        return cutoutMode;
    }

    /**
     * 获取SharedPreferences实例
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
