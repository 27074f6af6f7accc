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

    public EngineParams(Context context2, TaskConfig options2, ClassLoader classLoader2, ClassLoader fallbackClassLoader2, boolean debug2, SimpleInvoker invoker2, int version2, boolean isSandboxed, int flags2) {
        // Only the application context is kept, so context2 must not be null.
        this.context = context2.getApplicationContext();
        this.options = options2;
        this.classLoader = classLoader2;
        this.invoker = invoker2;
        this.version = version2;
        this.debug = debug2;
        this.fallbackClassLoader = fallbackClassLoader2;
        // initialized is final and set only here, so it is always false.
        this.initialized = false;
        this.sandboxed = isSandboxed;
        this.flags = flags2;
    }
}
