/*
 * Handles the "setup" event of the SD-core load: it logs, reports a stat, and then calls proceed
 * on the SdkEngine it receives.
 */
package unnamed;

import android.webkit.ValueCallback;

final class SdCoreSetupCallback implements ValueCallback {
    final SdCoreLoadTask owner;

    SdCoreSetupCallback(SdCoreLoadTask task) {
        this.owner = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        SdkEngine result = (SdkEngine) value;
        Log.debug(SdCoreLoadTask.TAG, "setup callback.");
        Reporter.instance.stat("csc_ddstp");
        result.proceed();
    }
}
