/*
 * Runs the old-kernel check as a setup job. It asks CoreInstaller whether an old kernel exists,
 * passes that answer and forceUpdate to handleOldKernel, and reports OK. An exception from either
 * call propagates to the job's caller.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

final class CheckOldKernelCallable implements Callable<Object> {
    final ThickSetupTask.ThickSetupStep owner;
    final Context context;
    final boolean forceUpdate;

    CheckOldKernelCallable(ThickSetupTask.ThickSetupStep step, Context context,
                           boolean forceUpdate) {
        this.owner = step;
        this.context = context;
        this.forceUpdate = forceUpdate;

    }

    @Override
    public final Object call() throws Exception {

        // The params come from the step's task field, while the version check reads them from
        // outerTask.
        boolean oldKernelFound = CoreInstaller.checkOldKernel(context, owner.setupInfo, owner.task.params);

        CoreInstaller.handleOldKernel(owner.setupInfo, owner.task.params, oldKernelFound, forceUpdate, true);

        return SetupStage.Outcome.OK;
    }
}
