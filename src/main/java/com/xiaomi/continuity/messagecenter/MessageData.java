package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A message published on a topic: the base data and the extend data, both raw bytes.
 */
public class MessageData implements Parcelable {

    @NonNull
    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    private byte[] baseData;
    private byte[] extendData;

    public MessageData() {
    }

    protected MessageData(Parcel in) {
        baseData = in.createByteArray();
        extendData = in.createByteArray();
    }

    public byte[] getBaseData() {
        return baseData;
    }

    public void setBaseData(byte[] baseData) {
        this.baseData = baseData;
    }

    public byte[] getExtendData() {
        return extendData;
    }

    public void setExtendData(byte[] extendData) {
        this.extendData = extendData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(baseData);
        dest.writeByteArray(extendData);
    }
}
