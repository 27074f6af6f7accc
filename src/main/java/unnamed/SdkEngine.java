/*
 * Base for engines that share one lazily built core task. Each instance registers itself in a
 * static list. The first setup() of an instance copies thread options from its parameters into
 * static fields, links the shared core as its task thread, starts itself and then starts the core.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class SdkEngine<RETURN_TYPE extends SdkEngine<RETURN_TYPE, CALLBACK_TYPE>, CALLBACK_TYPE extends SdkEngine<RETURN_TYPE, CALLBACK_TYPE>> extends FluentBuilder {
    /**
     * Every constructed engine is added here, and destroyAll walks it under this list's lock.
     */
    protected static final List<SdkEngine> instances = new ArrayList(2);
    private static LoadTask coreTask = null;
    static EngineParams globalConfig;
    /**
     * Priority and thread choice are read only when getCore first builds the core, so later setup
     * calls change these fields without affecting the existing core.
     */
    private static int setupPriority;
    private static boolean setupCreateThread = true;
    static boolean setupDone = false;
    EngineParams setupConfig;
    String statUrl;

    @Override
    public final LoadTask start() {
        return setup();
    }

    public final synchronized RETURN_TYPE setup() {
        SdkEngine engine;
        // Only the first setup of an instance configures and links the core; later calls just
        // rerun super.start().
        if (this.taskThread == null) {
            Trace.mark(328);
            Integer priority = (Integer) this.params.get("setup_priority");
            if (priority != null) {
                // For example, setup_priority 5 makes setupPriority 5, which is used only if the
                // core is not yet built.
                setupPriority = priority;
            }
            Boolean createThread = (Boolean) this.params.get("setup_create_thread");
            // an update URL always forces a dedicated setup thread
            if (!StringUtils.isEmpty((String) this.params.get("ucmUpdUrl"))) {
                createThread = true;
            }
            if (createThread != null) {
                setupCreateThread = createThread;
            }
            Trace.mark(329);
            LoadTask ct = getCore();
            this.taskThread = ct;
            Trace.mark(330);
            engine = (SdkEngine) super.start();
            ct.start();
        } else {
            engine = (SdkEngine) super.start();
        }
        return (RETURN_TYPE) engine;
    }

    protected final void reportStat() {
        if (this.statUrl != null) {
            StatReporter.instance.create(this, getContext(), this.statUrl).send();
        }
    }

    public static synchronized LoadTask getCore() {
        synchronized (SdkEngine.class) {
            if (coreTask == null) {
                coreTask = new TaskThread(setupPriority, setupCreateThread).addListener("start", new StartListener()).addListener("die", new DieListener());
            }
            return coreTask;
        }
    }

    public static EngineParams getConfig() {
        return globalConfig;
    }

    public static boolean isCoreThread() {
        // Calling this also builds the core with the current settings if none exists yet.
        return Thread.currentThread() == getCore().thread;
    }

    public static void destroyAll() {
        synchronized (instances) {
            for (int i = 0; i < instances.size(); i++) {
                instances.get(i).destroy();
            }
        }
    }

    public SdkEngine() {
        synchronized (instances) {
            instances.add(this);
        }
    }
}
