package unnamed;

import java.util.Map;

/**
 * A setup of the core: it either injects values the host hands in ready made, or runs its step's
 * checks and then initialises and prepares the core.
 */
abstract class SetupBase extends SdkEngine {

    protected abstract void injectValue(String key, Object invoker);

    protected abstract SetupTask createStep(TaskConfig config);

    /** The host's values to inject, key to ConfigStore.Invoker, or null. */
    Object getInjectData() {
        return params.get("inject_data");
    }

    void inject(Object data) {
        // data must be a Map with String keys, or this throws ClassCastException.
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) data).entrySet()) {
            injectValue(entry.getKey(), entry.getValue());
        }
    }

    void setup(TaskConfig config) {
        // The application context is kept, not the one passed in.
        CoreConfig.appContext = config.context.getApplicationContext();
        createStep(config).runChecks();
        try {
            // Preload runs only after init returns normally.
            new InitCallable(this).call();
            new PreloadCallable(this).call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SetupException(e);
        }
    }
}
