package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Decodes the app's image resources at a given size.
 */
public final class BitmapFactoryUtils {

    private BitmapFactoryUtils() {
    }

    public static Bitmap decodeResource(int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(AMapAppGlobal.getApplication().getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
