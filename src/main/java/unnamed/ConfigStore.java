package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web-view SDK's global settings. The host that embeds the SDK fills them; this app sets
 * none, so each reads as unset.
 */
final class ConfigStore {
    static final Map<String, Object> values = new ConcurrentHashMap<>();

    private ConfigStore() {
    }

    static Object getValue(String key) {
        return values.get(key);
    }

    static String getString(String key) {
        return (String) values.get(key);
    }

    /** Injects the host's value for a key into the SDK, and answers whether that worked. */
    interface Invoker {
        Object call(String key);
    }
}
