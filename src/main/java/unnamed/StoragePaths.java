package unnamed;

import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    /** The app's folder on the shared storage, or null while that storage is not available. */
    public static String getStoragePath(Context context) {
        // Passing null asks for the root of the app's folder rather than a typed subfolder.
        File folder = context.getExternalFilesDir(null);
        return folder == null ? null : folder.getAbsolutePath();
    }

    /** The app's private files folder, which needs no storage permission. */
    public static String getAppDataPath() {
        // The path comes from the application AMapAppGlobal holds, not from a caller's context.
        return AMapAppGlobal.getApplication().getFilesDir().getPath();
    }
}
