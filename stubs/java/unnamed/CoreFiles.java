package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the web-view core engine's file locations. A core shipped on the SD card is
 * looked for as sdcore.zip in the app's external files directory.
 */
final class CoreFiles {
    private CoreFiles() {
    }

    private static File sdCoreFile(Context context) {
        return new File(context.getExternalFilesDir(null), "sdcore.zip");
    }

    /** The SD-card core's path, or null when there is none. */
    static String getSdCoreDecFilePath(Context context) {
        File file = sdCoreFile(context);
        return file.isFile() ? file.getPath() : null;
    }

    static void clearSdCoreFiles(Context context) {
        sdCoreFile(context).delete();
    }
}
