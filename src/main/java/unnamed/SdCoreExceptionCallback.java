/*
 * Handles the SD-core load task's "exception" event by logging the engine it receives, reporting a
 * stat and deleting the SD-core files.
 */
package unnamed;

import android.webkit.ValueCallback;

final class SdCoreExceptionCallback implements ValueCallback {
    final SdCoreLoadTask owner;

    SdCoreExceptionCallback(SdCoreLoadTask task) {
        this.owner = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        SdkEngine result = (SdkEngine) value;

        Log.debug(SdCoreLoadTask.TAG, "exception " + result);

        Reporter.instance.stat("csc_ddep");

        // A failure while deleting is only printed, so this callback does not rethrow it.
        try {
            CoreFiles.clearSdCoreFiles(this.owner.getContext().getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
