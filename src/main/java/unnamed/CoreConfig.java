package unnamed;

import android.content.Context;

/** The core's process-wide state: the application it runs in and the host's switches. */
final class CoreConfig {
    /** Set when a setup starts. */
    static Context appContext;
    /** Whether the init removes old core files first; the host turns it on. */
    static boolean cleanEnabled;
    /** Whether a setup may take injected values instead of running its checks; the host turns it on. */
    static boolean injectEnabled;

    private CoreConfig() {
    }

    static boolean isInjectEnabled() {
        return injectEnabled;
    }
}
