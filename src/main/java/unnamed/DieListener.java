package unnamed;

import android.webkit.ValueCallback;

/** Tells the log when the core task stops running setup tasks. */
final class DieListener implements ValueCallback<LoadTask> {
    @Override
    public void onReceiveValue(LoadTask core) {
        Log.debug("TaskThread", "core task died");
    }
}
