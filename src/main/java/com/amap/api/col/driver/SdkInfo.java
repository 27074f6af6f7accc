package com.amap.api.col.driver;

/**
 * The SDK's description of itself (name, version, key, its packages) for the services that keep
 * per-product settings and logs: the config platform, the error log, the websocket's product code.
 */
public final class SdkInfo {
    final String name;
    final String version;
    final String key;
    final boolean enabled;
    /**
     * The caller's array is kept, not copied, so later changes to its elements show here.
     */
    final String[] packages;

    private SdkInfo(Builder builder) {
        this.name = builder.name;
        this.version = builder.version;
        this.key = builder.key;
        this.enabled = builder.enabled;
        // build() takes the builder's fields at that moment; later builder calls do not change a
        // built SdkInfo.
        this.packages = builder.packages;
    }

    /** The product code, the SDK's name. */
    public String getSpcode() {
        return name;
    }

    /** The product version. */
    public String getDiv() {
        return version;
    }

    public static final class Builder {
        private final String name;
        private String version;
        private final String key;
        private boolean enabled;
        private String[] packages;

        /**
         * Name and key are fixed here; version can change through setVersion; enabled starts false
         * and packages null unless set.
         */
        public Builder(String name, String version, String key) {
            this.name = name;
            this.version = version;
            this.key = key;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setPackages(String[] packages) {
            this.packages = packages;
            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
