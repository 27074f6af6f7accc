/*
 * Initializes the core as a callable job between two trace marks. It first cleans core files when
 * CoreConfig enables cleaning, then runs CoreManager.init followed by postInit, and returns null.
 */
package unnamed;

import java.util.concurrent.Callable;

final class InitCallable implements Callable<Object> {
    final SetupBase owner;

    InitCallable(SetupBase setupBase) {
        this.owner = setupBase;
    }

    @Override
    public final Object call() throws Exception {
        Trace.mark(318);
        if (CoreConfig.cleanEnabled) {
            CoreCleaner.clean(CoreConfig.appContext);
        }

        CoreManager.init();

        CoreManager.postInit();

        Trace.mark(319);

        return null;
    }
}
