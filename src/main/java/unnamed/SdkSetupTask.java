package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Updates the core from "ucmUpdUrl": downloads the new core's archive, extracts it, and
 * switches to it, telling its own updateProgress, downloadException and switch listeners.
 */
final class SdkSetupTask extends SdkEngine {
    /** Percent of the new core downloaded so far. */
    int progress;

    @Override
    public void run() {
        String url = (String) getParam("ucmUpdUrl");
        // With no update URL, nothing is downloaded.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The archive and the extracted core sit side by side in the private directory:
        // core/update.zip and core/update.
        File directory = getContext().getDir("core", Context.MODE_PRIVATE);
        String archive = new File(directory, "update.zip").getPath();
        new UpdateDownloadTask(new File(directory, "update").getPath())
                .put("CONTEXT", getContext()).put("ucmUpdUrl", url).put("ucmZipFile", archive)
                .putCallback("progress", new ProgressCallback(this))
                .putCallback("exception", new DownloadErrorCallback(this))
                .putCallback("setup", new ExtractCallback(this, archive))
                .putCallback("switch", new SwitchCallback(this))
                .start();
    }

    /** Makes the new core's config the one the app's web views use. */
    void applySetupConfig(EngineParams config) {
        // Both are set, so readers of either config see the new core.
        setupConfig = config;
        globalConfig = config;
    }

    /** Puts the web views on the core of the config applied last. */
    void reload() {
        // setupConfig must be set by applySetupConfig before this call.
        WebViewUtil.setCoreType(setupConfig.version);
    }
}
