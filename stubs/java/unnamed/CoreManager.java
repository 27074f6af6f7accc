package unnamed;

import android.content.Context;

/**
 * Stand-in for the web-view core engine's manager, which loads the vendor core's native code.
 * This build has no vendor core: the system WebView needs no init, post-init or preparing.
 */
final class CoreManager {
    private CoreManager() {
    }

    static void init() {
    }

    static void postInit() {
    }

    static void prepare(Context context) {
    }
}
