/*
 * Observes the check jobs a ThickSetupStep submits. Errors are sent either back out or to the
 * task, and a finished old-kernel check starts the plugin checks.
 */
package unnamed;

import android.webkit.ValueCallback;

final class ThickSetupObserver implements ValueCallback<Object> {
    final ThickSetupTask.ThickSetupStep owner;

    ThickSetupObserver(ThickSetupTask.ThickSetupStep step) {
        this.owner = step;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Log.debug("ThickSetupTask", "task observer : " + value);

        if (value instanceof SetupException) {
            // In SYNC mode the error is rethrown from this callback. Only in other modes does it
            // go to the task's onError.
            if (ThickSetupTask.ThickSetupStep.currentMode() == SetupStage.Mode.SYNC) {
                throw (SetupException) value;
            }
            owner.task.onError((SetupException) value);
        } else if (value instanceof SetupStage.Result
                && ((SetupStage.Result) value).status == SetupStage.Status.FINISHED) {
            SetupStage.Check check = ((SetupStage.Result) value).check;
            // This sets the check order: the SO and PAK checks are submitted only after the
            // old-kernel check reports FINISHED. Other finished checks are ignored.
            if (SetupStage.Check.CHECK_OLD_KERNEL.equals(check)) {
                owner.checkPlugins();
            }

        }

    }
}
