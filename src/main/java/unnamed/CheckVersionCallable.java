/*
 * Runs the version check as a setup job for a ThickSetupStep. It gives CoreInstaller.checkVersion
 * the step's setup info, the context and TaskConfig's class loader, and reports OK if no exception
 * escapes.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

final class CheckVersionCallable implements Callable<Object> {
    final ThickSetupTask.ThickSetupStep owner;
    final Context context;

    CheckVersionCallable(ThickSetupTask.ThickSetupStep step, Context context) {
        this.owner = step;
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {

        CoreInstaller.checkVersion(owner.setupInfo, context, TaskConfig.class.getClassLoader(), owner.outerTask.params);

        return SetupStage.Outcome.OK;
    }
}
