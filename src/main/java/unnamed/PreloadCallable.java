/*
 * Job that prepares CoreManager with the application context held in CoreConfig and returns null
 * as its result.
 */
package unnamed;

import java.util.concurrent.Callable;

final class PreloadCallable implements Callable<Object> {
    final SetupBase owner;

    PreloadCallable(SetupBase setupBase) {
        this.owner = setupBase;
    }

    @Override
    public final Object call() throws Exception {
        CoreManager.prepare(CoreConfig.appContext);
        return null;
    }
}
