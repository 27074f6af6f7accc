/*
 * Carries one message's bizType, messageId, rpcId and JSON content string between WebSocketClient
 * and its listeners, and can be passed through a Parcel. The setters are protected, so in this
 * final class only code in the same package fills a message in; listeners read it through the
 * getters.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * websocket 通讯的消息
 * bizType: 消息业务ID号，用来处理消息。
 *
 */
public final class WebSocketMessage implements Parcelable {
    /**
     * Rebuilds messages from a Parcel through the protected constructor.
     */
    public static final Creator<WebSocketMessage> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return new WebSocketMessage(source);
        }

        public final Object[] newArray(int size) {
            return new WebSocketMessage[size];
        }
    };
    // 消息业务ID号
    private int bizType;
    // 消息ID
    private String messageId;
    // RPC ID
    private String rpcId;
    // 内容，JSON字符串
    private String content;

    public WebSocketMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: bizType, messageId, rpcId, content.
     * Both methods must change together.
     */
    protected WebSocketMessage(Parcel in) {
        this.bizType = in.readInt();
        this.messageId = in.readString();
        this.rpcId = in.readString();
        this.content = in.readString();
    }

    public final int getBizType() {
        return bizType;
    }

    protected final void setBizType(int _bizType) {
        this.bizType = _bizType;
    }

    protected final void setMessageId(String _messageId) {
        this.messageId = _messageId;
    }

    public final String getMessageId() {
        return messageId;
    }

    protected final void setRpcId(String _rpcId) {
        this.rpcId = _rpcId;
    }

    public final String getContent() {
        return content;
    }

    protected final void setContent(String _content) {
        this.content = _content;
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Writes an int and three nullable strings; the parcel constructor reads them back in this
     * same order.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bizType);
        dest.writeString(this.messageId);
        dest.writeString(this.rpcId);
        dest.writeString(this.content);
    }
}
