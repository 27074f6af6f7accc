package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the web-view core engine's installer checks. This build has no vendor core: there
 * is no core version to check against the SDK, and no old kernel is ever found.
 */
final class CoreInstaller {
    private CoreInstaller() {
    }

    static void checkVersion(TaskConfig setupInfo, Context context, ClassLoader sdkClassLoader, Map options) {
    }

    static boolean checkOldKernel(Context context, TaskConfig setupInfo, Map options) {
        return false;
    }

    /** With no old kernel found there is nothing to update or remove. */
    static void handleOldKernel(TaskConfig setupInfo, Map options, boolean found, boolean forceUpdate, boolean remove) {
    }
}
