/*
 * Immutable bundle of engine setup values (context, options, two class loaders, an invoker, a
 * version, flags, and debug and sandbox switches), all fixed in the constructor.
 */
package unnamed;

import android.content.Context;

import com.uc.webview.export.annotations.Api;

@Api
public final class EngineParams {
    public final Context context;
    public final boolean debug;
    public final boolean initialized;
    public final ClassLoader classLoader;
    public final ClassLoader fallbackClassLoader;
    public final boolean sandboxed;
    public final SimpleInvoker invoker;
    public final TaskConfig options;
    public final int flags;
    public final int version;

    public EngineParams(Context context, TaskConfig options, ClassLoader classLoader, ClassLoader fallbackClassLoader, boolean debug, SimpleInvoker invoker, int version, boolean isSandboxed, int flags) {
        // Only the application context is kept, so context must not be null.
        this.context = context.getApplicationContext();
        this.options = options;
        this.classLoader = classLoader;
        this.invoker = invoker;
        this.version = version;
        this.debug = debug;
        this.fallbackClassLoader = fallbackClassLoader;
        // Always false here; no constructor argument sets it.
        this.initialized = false;
        this.sandboxed = isSandboxed;
        // Flags and version are stored as given, with no range check.
        this.flags = flags;
    }
}
