/*
 * Wraps a single user id so it can serve as the request data of UserInfoQueryRequest and pass
 * through a Parcel, where it is written and read as one string.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserIdParam implements Parcelable {
    /**
     * Sent as the id parameter; a null id is carried through the Parcel as null.
     */
    private String userId;

    public UserIdParam(String userId) {
        this.userId = userId;
    }

    protected UserIdParam(Parcel in) {
        userId = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<UserIdParam> CREATOR = new Creator<UserIdParam>() {
        @Override
        public final UserIdParam createFromParcel(Parcel in) {
            return new UserIdParam(in);
        }

        @Override
        public final UserIdParam[] newArray(int size) {
            return new UserIdParam[size];
        }
    };

    public final String getUserId() {
        return userId;
    }
}
