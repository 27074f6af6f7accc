package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The log settings that the config platform sends (block "17E") and that are kept between runs:
 * whether the local log store is on, whether logs may go out over mobile data, whether they are
 * written to a file and uploaded, which record types are kept ('&'-separated, empty for all), and
 * whether upload is forced. The lowest kept level and the store's size are fixed.
 */
public final class LogConfig implements Parcelable {
    /**
     * Defaults: the store is on, mobile data is allowed, nothing goes to a file or is uploaded, no
     * upload is forced, and every type is kept.
     */
    private boolean enabled = true;
    private boolean mobileEnabled = true;
    private boolean debugWrite = false;
    private boolean debugUpload = false;
    private String filter = "";
    private boolean forcedUpload = false;

    public LogConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMobileEnabled() {
        return mobileEnabled;
    }

    public void setMobileEnabled(boolean mobileEnabled) {
        this.mobileEnabled = mobileEnabled;
    }

    public boolean isDebugWrite() {
        return debugWrite;
    }

    public void setDebugWrite(boolean debugWrite) {
        this.debugWrite = debugWrite;
    }

    public boolean isDebugUpload() {
        return debugUpload;
    }

    public void setDebugUpload(boolean debugUpload) {
        this.debugUpload = debugUpload;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public boolean isForcedUpload() {
        return forcedUpload;
    }

    public void setForcedUpload(boolean forcedUpload) {
        this.forcedUpload = forcedUpload;
    }

    public int getLevel() {
        // Level 0 keeps every record, since LogManager ranks errors 3 and everything else 1.
        return 0;
    }

    public int getMaxSize() {
        // At most 200 records; the oldest goes first.
        return 200;
    }

    @Override
    public String toString() {
        return "LogConfig{able=" + enabled + ", mobile=" + mobileEnabled + ", debugwrite=" + debugWrite
                + ", debugupload=" + debugUpload + ", filter=" + filter + ", forcedUpload=" + forcedUpload + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The flags travel as one int of bits; CREATOR reads them back in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One bit per flag. For example, enabled with debugWrite only gives 1 | 4 = 5. A new flag
        // needs a new bit in both places.
        dest.writeInt((enabled ? 1 : 0) | (mobileEnabled ? 2 : 0) | (debugWrite ? 4 : 0) | (debugUpload ? 8 : 0)
                | (forcedUpload ? 16 : 0));
        // The filter follows the bits and may be null in the parcel.
        dest.writeString(filter);
    }

    public static final Creator<LogConfig> CREATOR = new Creator<LogConfig>() {
        @Override
        public LogConfig createFromParcel(Parcel in) {
            LogConfig config = new LogConfig();
            int bits = in.readInt();
            config.enabled = (bits & 1) != 0;
            config.mobileEnabled = (bits & 2) != 0;
            config.debugWrite = (bits & 4) != 0;
            config.debugUpload = (bits & 8) != 0;
            config.forcedUpload = (bits & 16) != 0;
            config.filter = in.readString();
            return config;
        }

        @Override
        public LogConfig[] newArray(int size) {
            return new LogConfig[size];
        }
    };
}
