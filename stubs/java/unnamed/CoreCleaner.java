package unnamed;

import android.content.Context;

/**
 * Stand-in for the web-view core engine's cleaner of old core files. This build installs no
 * vendor core, so there are none to remove.
 */
final class CoreCleaner {
    private CoreCleaner() {
    }

    static void clean(Context context) {
    }
}
