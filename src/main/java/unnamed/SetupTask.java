package unnamed;

import android.webkit.ValueCallback;

/**
 * A step of a setup: it runs its checks as jobs of the setup stage, each handing its value to
 * the job's callback and then its Result to the observer.
 */
abstract class SetupTask implements SetupState {
    static String TAG = "SetupTask";
    /** The mode of the job that runs on this thread, or null outside a job. */
    private static final ThreadLocal<SetupStage.Mode> mode = new ThreadLocal<>();
    final TaskParams task;
    final TaskConfig setupInfo;
    final BitFlags loadFlags = new BitFlags();

    SetupTask(TaskParams task, TaskConfig setupInfo) {
        this.task = task;
        this.setupInfo = setupInfo;
    }

    protected abstract boolean runChecks();

    protected abstract void checkPlugins();

    static SetupStage.Mode currentMode() {
        return mode.get();
    }

    final void submit(SetupStage.Mode jobMode, SetupStage.Check check, SetupStage.Job job, ValueCallback<Object> observer) {
        // The outer mode is saved and restored in finally, so a nested submit gets its own mode.
        // The outer job's mode comes back even when a callback throws.
        SetupStage.Mode outer = mode.get();
        mode.set(jobMode);
        try {
            Object value;
            SetupStage.Status status = SetupStage.Status.FINISHED;
            try {
                value = job.callable.call();
            } catch (Exception e) {
                // Any exception becomes the value, wrapped at most once: a SetupException passes
                // as it is.
                value = e instanceof SetupException ? e : new SetupException(e);
                status = SetupStage.Status.FAILED;
            }
            // The job's callback gets its value before the observer gets the Result.
            job.callback.onReceiveValue(value);
            observer.onReceiveValue(new SetupStage.Result(check, status));
        } finally {
            mode.set(outer);
        }
    }

    /** Hands a chain's failure on to the step's task. */
    static void dispatchResult(SetupTask step, SdkEngine chain) {
        // Nothing happens when the chain has no error.
        if (chain.getError() != null) {
            step.task.onError(chain.getError());
        }
    }

    static void onOdexDone(String sourcePath, String targetPath) {
        Log.log(TAG, "odex done: " + sourcePath + " -> " + targetPath);
    }
}
