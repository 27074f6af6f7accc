package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * apush消息体
 */
public final class PushMessage implements Parcelable {
    private long time;   //消息时间
    private String msgType;  //消息类型
    private String msgId;    //消息id
    private String app;      //消息来源的app名称
    /**
     * Kept when a message carries no recognised data type.
     */
    private String dataType = "0_1"; //消息数据类型,默认是航迹信息
    private Parcelable data;   //消息数据

    /**
     * Field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.msgType);
        dest.writeString(this.msgId);
        dest.writeString(this.app);
        dest.writeString(this.dataType);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.time = in.readLong();
        this.msgType = in.readString();
        this.msgId = in.readString();
        this.app = in.readString();
        this.dataType = in.readString();
        // The concrete Parcelable in data must be loadable by this class's class loader.
        this.data = in.readParcelable(PushMessage.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Parcelable getData() {
        return data;
    }

    public void setData(Parcelable data) {
        this.data = data;
    }
}
