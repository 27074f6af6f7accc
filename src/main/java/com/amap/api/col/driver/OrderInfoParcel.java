/*
 * Wraps one OrderInfoUploadParams so it can travel in a Parcel. writeToParcel writes it as a
 * nested Parcelable, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

public final class OrderInfoParcel implements Parcelable, Cloneable {

    private OrderInfoUploadParams orderInfo;

    public final OrderInfoUploadParams getOrderInfo() {
        return orderInfo;
    }

    public OrderInfoParcel(OrderInfoUploadParams orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(orderInfo, flags);
    }

    protected OrderInfoParcel(Parcel in) {
        // Mirrors the single writeParcelable call, using OrderInfoUploadParams' class loader. A
        // null orderInfo round-trips as null.
        this.orderInfo = in.readParcelable(OrderInfoUploadParams.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderInfoParcel> CREATOR = new Creator() {

        @Override
        public final Object createFromParcel(Parcel in) {
            return new OrderInfoParcel(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new OrderInfoParcel[size];
        }
    };
}
