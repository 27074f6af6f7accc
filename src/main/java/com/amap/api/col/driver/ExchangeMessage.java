package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message for the other side of an order (driver to passenger or back), sent through the track
 * service: who sends it for which order, its type, whether it must be delivered, the receiver (0
 * for a message from the driver to the passenger, 1 for the other way), and its data, JSON text.
 */
public final class ExchangeMessage implements Parcelable {
    public String appName;
    public String userId;
    public String orderId;
    public String sdkType;
    public int userType;
    public int msgType;
    public int reliable;
    public int receiver;
    public String data;

    public ExchangeMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in createFromParcel; a new field goes into
        // both at the same place.
        dest.writeString(appName);
        dest.writeString(userId);
        dest.writeString(orderId);
        dest.writeString(sdkType);
        dest.writeInt(userType);
        dest.writeInt(msgType);
        dest.writeInt(reliable);
        dest.writeInt(receiver);
        dest.writeString(data);
    }

    public static final Creator<ExchangeMessage> CREATOR = new Creator<ExchangeMessage>() {
        @Override
        public ExchangeMessage createFromParcel(Parcel in) {
            ExchangeMessage message = new ExchangeMessage();
            message.appName = in.readString();
            message.userId = in.readString();
            message.orderId = in.readString();
            message.sdkType = in.readString();
            // Read back in the order writeToParcel wrote.
            message.userType = in.readInt();
            message.msgType = in.readInt();
            message.reliable = in.readInt();
            message.receiver = in.readInt();
            message.data = in.readString();
            return message;
        }

        @Override
        public ExchangeMessage[] newArray(int size) {
            return new ExchangeMessage[size];
        }
    };
}
