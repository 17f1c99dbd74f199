/*
 * Parcelable message info holding one message id. It is written as a length-framed block that
 * starts with a version number, so a reader can skip fields it does not know. Builder sets the id
 * on a single instance, and the public no-arg constructor starts it at 0.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

/**
 * <p> 会话接收到的消息.
 * <pre>
 *     获取msgId
 *     PayloadInfo info = new PayloadInfo.Builder()
 *                 .setMsgId(msgId)
 *                 .build();
 * </pre>
 *
 */
public class PayloadInfo implements Parcelable {

    public static final Parcelable.Creator<PayloadInfo> CREATOR =
            new Parcelable.Creator<PayloadInfo>() {
                @Override
                public PayloadInfo createFromParcel(Parcel parcel) {
                    // Example: a dataSize of 8 covers the version and the message id. If a writer
                    // sent 12, the setDataPosition call below skips the extra 4 bytes, so the next
                    // object in the parcel still starts where expected.
                    int dataSize = parcel.readInt();
                    int curPos = parcel.dataPosition();
                    int remoteVer = parcel.readInt();
                    PayloadInfo info = new PayloadInfo(parcel, remoteVer);
                    parcel.setDataPosition(curPos + dataSize);
                    return info;
                }

                @Override
                public PayloadInfo[] newArray(int size) {
                    return new PayloadInfo[size];
                }
            };
    /**
     * 本地版本号
     */
    private static final int localVer = 0;
    /**
     * 消息id
     */
    private int mMsgId;

    /**
     * 构造
     */
    public PayloadInfo() {
        mMsgId = 0;
    }

    public PayloadInfo(Parcel parcel, int remoteVer) {
        mMsgId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMsgId() {
        return mMsgId;
    }

    @NonNull
    @Override
    public String toString() {
        return "PayloadInfo{" +
                "mMsgId=" + mMsgId +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int type) {
        // CREATOR expects a size int ahead of the version, so the framing from
        // ParcelableUtil.writeToParcel and this field order must stay in step with it.
        ParcelableUtil.writeToParcel(parcel, type, (p, t) -> {
            parcel.writeInt(localVer);
            parcel.writeInt(mMsgId);
        });
    }

    public static class Builder {
        private final PayloadInfo mInfo = new PayloadInfo();

        public PayloadInfo build() {
            return mInfo;
        }

        public Builder setMsgId(int msgId) {
            mInfo.mMsgId = msgId;
            return this;
        }
    }

}
