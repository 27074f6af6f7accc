package unnamed;

import android.webkit.ValueCallback;

final class ExtractCallback implements ValueCallback<DownloadTask> {
    final String path;
    final SdkSetupTask task;

    ExtractCallback(SdkSetupTask sdkSetupTask, String path) {
        this.task = sdkSetupTask;
        this.path = path;
    }

    @Override
    public final void onReceiveValue(DownloadTask downloadTask) {
        // Any failure is printed and swallowed, including a download that is not an UpdateDownloadTask.
        try {
            new CoreExtractor();
            CoreExtractor.extract(this.task.getContext().getApplicationContext(), this.path, ((UpdateDownloadTask) downloadTask).extractDirectory);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
