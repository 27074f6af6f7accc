/*
 * Holds the parsed configuration reply, that is the base result fields plus the server time and
 * the two debug flags, and carries it across a Parcel. The constructor that reads a Parcel must
 * take the values in exactly the order writeToParcel writes them. Booleans travel as the ints 1 or
 * 0.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

public final class MetaConfigResult extends ResultBase implements Parcelable {
    /**
     * Stays -1 until a parsed reply sets it.
     */
    public long serverTime = -1L;
    public boolean hasDebugMode = false;
    public boolean debugEnabled = false;

    public MetaConfigResult() {

    }

    protected MetaConfigResult(Parcel in) {
        super();
        code = in.readInt();
        message = in.readString();
        detail = in.readString();
        serverTime = in.readLong();
        // Any value other than 1 reads back as false.
        hasDebugMode = in.readInt() == 1;
        debugEnabled = in.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(detail);
        dest.writeLong(serverTime);
        dest.writeInt(hasDebugMode ? 1 : 0);
        dest.writeInt(debugEnabled ? 1 : 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<MetaConfigResult> CREATOR = new Creator<MetaConfigResult>() {
        @Override
        public final MetaConfigResult createFromParcel(Parcel in) {
            return new MetaConfigResult(in);
        }

        @Override
        public final MetaConfigResult[] newArray(int size) {
            return new MetaConfigResult[size];
        }
    };
}
