package unnamed;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Folders where the app keeps its files.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    /** The app's private files folder, which needs no storage permission. */
    public static String getAppDataPath() {
        return AMapAppGlobal.getApplication().getFilesDir().getPath();
    }
}
