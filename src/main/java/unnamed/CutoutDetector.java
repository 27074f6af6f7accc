package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Tells whether the screen has a cutout (a notch), from its DisplayCutout: the display's from
 * Android 10, on Android 9 that of a shown window (the given activity's, or the one on top).
 * Before Android 9 there are none.
 */
public final class CutoutDetector {

    private CutoutDetector() {
    }

    /** Throws IllegalStateException on Android 9 while no window is shown to ask. */
    public static CutoutMode detect(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return CutoutMode.NORMAL;
        }
        DisplayCutout cutout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutout = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getCutout();
        } else {
            Activity activity = context instanceof Activity ? (Activity) context : AMapAppGlobal.getTopActivity();
            WindowInsets insets = activity == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets == null) {
                throw new IllegalStateException("no window is shown");
            }
            cutout = insets.getDisplayCutout();
        }
        return cutout != null ? CutoutMode.CUTOUT : CutoutMode.NORMAL;
    }
}
