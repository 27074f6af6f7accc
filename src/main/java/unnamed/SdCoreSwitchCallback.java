/*
 * Handles the "switch" event of the SD-core load by logging a fixed message and ignores the value
 * passed in.
 */
package unnamed;

import android.webkit.ValueCallback;

final class SdCoreSwitchCallback implements ValueCallback {
    final SdCoreLoadTask owner;

    SdCoreSwitchCallback(SdCoreLoadTask task) {
        this.owner = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Log.debug(SdCoreLoadTask.TAG, "switch callback do nothing.");
    }
}
