package com.amap.api.col.driver;

import android.os.Parcel;

/**
 * The track service's answer to a user info query, with the user's last reported position.
 */
public final class UserInfoQueryResult extends ResultBase<RouteOverlayResult> {

    public static final Creator<UserInfoQueryResult> CREATOR = new Creator<UserInfoQueryResult>() {
        @Override
        public UserInfoQueryResult createFromParcel(Parcel in) {
            UserInfoQueryResult result = new UserInfoQueryResult();
            // readFromParcel, from ResultBase, fills the result; the creator only fixes the type.
            result.readFromParcel(in);
            return result;
        }

        @Override
        public UserInfoQueryResult[] newArray(int size) {
            return new UserInfoQueryResult[size];
        }
    };
}
