/*
 * Handles the "success" event of the SD-core load only by logging the engine it receives and
 * reporting a stat.
 */
package unnamed;

import android.webkit.ValueCallback;

final class SdCoreSuccessCallback implements ValueCallback {
    final SdCoreLoadTask owner;

    SdCoreSuccessCallback(SdCoreLoadTask task) {
        this.owner = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        SdkEngine result = (SdkEngine) value;
        Log.debug(SdCoreLoadTask.TAG, "success " + result);

        Reporter.instance.stat("csc_ddsp");
    }
}
