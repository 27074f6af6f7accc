/*
 * Wraps a single ExchangeMessage so it can travel through a Parcel and serve as the request data
 * of ExchangeMessageRequest, which casts its requestData back to this type when it builds the
 * upload body.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传消息的请求体
 */
public final class ExchangeMessageHolder implements Parcelable, Cloneable {

    private ExchangeMessage message;

    public ExchangeMessageHolder(ExchangeMessage message) {
        this.message = message;
    }

    public final ExchangeMessage getMessage() {
        return message;
    }

    protected ExchangeMessageHolder(Parcel in) {
        // Uses ExchangeMessage's class loader so the nested Parcelable can be resolved when
        // unparcelling; a null message written by writeParcelable reads back as null.
        message = in.readParcelable(ExchangeMessage.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message, flags);
    }

    public static final Creator<ExchangeMessageHolder> CREATOR = new Creator<ExchangeMessageHolder>() {
        @Override
        public ExchangeMessageHolder createFromParcel(Parcel in) {
            return new ExchangeMessageHolder(in);
        }

        @Override
        public ExchangeMessageHolder[] newArray(int size) {
            return new ExchangeMessageHolder[size];
        }
    };

}
