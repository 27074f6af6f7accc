package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The settings a setup starts from: its context and a copy of its options. */
public final class TaskConfig {
    final Context context;
    final Map<String, Object> options;

    TaskConfig(Context context, Map<String, Object> options) {
        this.context = context;
        // Copied, so the caller may change its map afterwards; a null map throws here.
        this.options = new HashMap<>(options);
    }
}
