/*
 * On a download that carries a setup config, applies it to the setup task, reloads the task and
 * notifies the "switch" listener with it.
 */
package unnamed;

import android.webkit.ValueCallback;

final class SwitchCallback implements ValueCallback<DownloadTask> {
    final SdkSetupTask task;

    SwitchCallback(SdkSetupTask sdkSetupTask) {
        this.task = sdkSetupTask;
    }

    @Override
    public final void onReceiveValue(DownloadTask downloadTask) {
        Log.debug("SdkSetupTask", "mSwitchCB " + downloadTask);
        // Downloads without a setup config are only logged.
        if (downloadTask.setupConfig != null) {
            this.task.applySetupConfig(downloadTask.setupConfig);
            this.task.reload();
            ValueCallback vc = this.task.getCallback("switch");
            if (vc != null) {
                vc.onReceiveValue(this.task);
            }
        }
    }
}
