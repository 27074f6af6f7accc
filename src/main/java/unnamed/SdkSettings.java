package unnamed;

/** The SDK's switches, read from its global settings. */
final class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();

    private SdkSettings() {
    }

    static SdkSettings getInstance() {
        return instance;
    }

    /** An unset switch is off. */
    boolean getBoolean(String key) {
        // Only a Boolean true is on. The string "true", null or any other value is off.
        return Boolean.TRUE.equals(ConfigStore.getValue(key));
    }
}
