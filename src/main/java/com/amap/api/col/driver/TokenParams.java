package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求Token参数实体类
 */
public final class TokenParams implements Parcelable, Cloneable {
    private String appName;
    private String orderId;
    /**
     * Has no setter, so it stays "Android" unless read back from a Parcel.
     */
    private String sdkType = "Android";
    private int userType;
    private String userId;

    /**
     * Field order must match the Parcel constructor; userType is the only int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.orderId);
        dest.writeString(this.sdkType);
        dest.writeInt(this.userType);
        dest.writeString(this.userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TokenParams() {
    }

    /**
     * Reads mirror writeToParcel; a new field needs the same position in both.
     */
    protected TokenParams(Parcel in) {
        this.appName = in.readString();
        this.orderId = in.readString();
        this.sdkType = in.readString();
        this.userType = in.readInt();
        this.userId = in.readString();
    }

    public static final Parcelable.Creator<TokenParams> CREATOR = new Parcelable.Creator<TokenParams>() {
        @Override
        public TokenParams createFromParcel(Parcel source) {
            return new TokenParams(source);
        }

        @Override
        public TokenParams[] newArray(int size) {
            return new TokenParams[size];
        }
    };

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSdkType() {
        return sdkType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
