package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;

import androidx.annotation.NonNull;

/**
 * A {@link MessageData} that also names the type of its data.
 */
public class MessageDataV2 extends MessageData {

    @NonNull
    public static final Creator<MessageDataV2> CREATOR = new Creator<MessageDataV2>() {
        @Override
        public MessageDataV2 createFromParcel(Parcel in) {
            return new MessageDataV2(in);
        }

        @Override
        public MessageDataV2[] newArray(int size) {
            return new MessageDataV2[size];
        }
    };

    private int msgDataType;

    public MessageDataV2() {
    }

    protected MessageDataV2(Parcel in) {
        super(in);
        msgDataType = in.readInt();
    }

    public int getMsgDataType() {
        return msgDataType;
    }

    public void setMsgDataType(int msgDataType) {
        this.msgDataType = msgDataType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(msgDataType);
    }
}
