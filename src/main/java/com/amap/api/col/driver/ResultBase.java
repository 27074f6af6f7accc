package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求结果基类
 *
 */
public abstract class ResultBase<T extends Parcelable> implements Parcelable {

    // 错误码
    public int code;
    // 错误信息
    public String message;
    public String detail;
    // 数据，需实现Parcelable
    public T data;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Results are posted to the SDK's handlers in Bundles; readFromParcel reads the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(detail);
        dest.writeParcelable(data, flags);
    }

    /**
     * Reads code, message, detail, then data, in the same order as writeToParcel. Changing either
     * method alone corrupts the data. data is loaded with the concrete subclass's class loader.
     */
    protected final void readFromParcel(Parcel in) {
        code = in.readInt();
        message = in.readString();
        detail = in.readString();
        data = in.readParcelable(getClass().getClassLoader());
    }
}
