/*
 * Relays a finished download's error to the setup task's "downloadException" listener, passing the
 * setup task itself rather than the download.
 */
package unnamed;

import android.webkit.ValueCallback;

final class DownloadErrorCallback implements ValueCallback<DownloadTask> {
    final ValueCallback errorCallback;
    final SdkSetupTask task;

    DownloadErrorCallback(SdkSetupTask sdkSetupTask) {
        this.task = sdkSetupTask;
        this.errorCallback = sdkSetupTask.getCallback("downloadException");
    }

    @Override
    public final void onReceiveValue(DownloadTask downloadTask) {
        // The listener was looked up once at construction; without one, even the error is not
        // recorded.
        if (this.errorCallback != null) {
            if (downloadTask.getError() != null) {
                this.task.setError(downloadTask.getError());
            }
            this.errorCallback.onReceiveValue(this.task);
        }
    }
}
