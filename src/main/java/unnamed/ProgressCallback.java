/*
 * Copies each download's progress onto the setup task, then notifies the "updateProgress" listener
 * with the setup task.
 */
package unnamed;

import android.webkit.ValueCallback;

final class ProgressCallback implements ValueCallback<DownloadTask> {
    final ValueCallback progressCallback;
    final SdkSetupTask task;

    ProgressCallback(SdkSetupTask sdkSetupTask) {
        this.task = sdkSetupTask;
        this.progressCallback = sdkSetupTask.getCallback("updateProgress");
    }

    @Override
    public final void onReceiveValue(DownloadTask downloadTask) {
        // Progress is stored even when no listener is registered.
        this.task.progress = downloadTask.getProgress();
        if (this.progressCallback != null) {
            this.progressCallback.onReceiveValue(this.task);
        }
    }
}
