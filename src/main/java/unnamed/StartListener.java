package unnamed;

import android.webkit.ValueCallback;

/** Tells the log when the core task starts running setup tasks. */
final class StartListener implements ValueCallback<LoadTask> {
    @Override
    public void onReceiveValue(LoadTask core) {
        // The core task sets its thread before it reports a start, so thread is not null here when
        // the core task is the caller.
        Log.debug("TaskThread", "core task started on " + core.thread.getName());
    }
}
