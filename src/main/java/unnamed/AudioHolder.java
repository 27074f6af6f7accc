package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's audio state, one for the process.
 */
public final class AudioHolder {

    private AudioHolder() {
    }

    public static final class Holder {
        public static final AudioHolder INSTANCE = new AudioHolder();
    }

    /** Reports to the app's monitoring that the recorder could not record. */
    public void feedBackAmrRecordStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AmrRecorder status");
        Analytics.track("native", "audio_record", params);
    }
}
