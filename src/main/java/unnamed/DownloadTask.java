package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a new core's archive from "ucmUpdUrl" into the file "ucmZipFile", firing "progress"
 * as it arrives; then "setup" once the archive is in place, and "switch" with the config of the
 * core to use from now on.
 */
class DownloadTask extends SdkEngine {
    /** Percent of the archive downloaded. */
    private int progress;

    int getProgress() {
        return progress;
    }

    @Override
    public void run() {
        try {
            URLConnection connection = new URL((String) getParam("ucmUpdUrl")).openConnection();
            long length = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream((String) getParam("ucmZipFile"))) {
                byte[] buffer = new byte[8192];
                for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
                    out.write(buffer, 0, count);
                    done += count;
                    progress = length > 0 ? (int) (done * 100 / length) : 0;
                    fireEvent("progress");
                }
            }
        } catch (IOException e) {
            throw new SetupException(e);
        }
        fireEvent("setup");
        // The engine here loads no vendor core, so the core to switch to is the system WebView (core type 2).
        setupConfig = new EngineParams(getContext(), getSettings(), null, null, false, null, 2, false, 0);
        fireEvent("switch");
    }
}
