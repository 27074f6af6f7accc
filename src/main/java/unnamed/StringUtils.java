package unnamed;

import android.content.Context;

import java.util.Map;

/** Small helpers of the web-view setup. */
final class StringUtils {
    private StringUtils() {
    }

    static boolean isEmpty(String text) {
        // A string of spaces is not empty.
        return text == null || text.length() == 0;
    }

    /** A null flag counts as false. */
    static boolean isTrue(Boolean flag) {
        return flag != null && flag;
    }

    static TaskConfig buildSetupArgs(Context context, Map<String, Object> options) {
        // The config copies the options, so later changes to the map do not reach the setup.
        return new TaskConfig(context, options);
    }

    /** Setup outcomes are always reported: this build has no switch that turns reports off. */
    static boolean isReportEnabled() {
        return true;
    }
}
