/*
 * Options for a payload session: whether links may be used while Wi-Fi is restricted, and an
 * RFCOMM class type value. Both are written without any size or version framing, a byte and then
 * an int, so the Parcel constructor must read them in that exact order. Builder sets both on one
 * private instance, and fields left unset stay false and 0.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * <p> 快速会话 - 配置信息.
 * <pre>
 *     获取配置
 *     PayloadOptions options = new PayloadOptions.Builder()
 *                 .setRfcommClassType(rfcommClassType)
 *                 .build();
 * </pre>
 *
 */
public class PayloadOptions implements Parcelable {

    public static final Parcelable.Creator<PayloadOptions> CREATOR =
            new Parcelable.Creator<PayloadOptions>() {
                @Override
                public PayloadOptions createFromParcel(Parcel parcel) {
                    return new PayloadOptions(parcel);
                }

                @Override
                public PayloadOptions[] newArray(int size) {
                    return new PayloadOptions[size];
                }
            };
    /**
     * 是否允许wifi受限时链路使用
     */
    private boolean mEnableOnRestrict;
    /**
     * BT 经典蓝牙连接优先级
     */
    private int mRfcommClassType;

    /**
     * 构造
     */
    private PayloadOptions() {
    }

    public PayloadOptions(Parcel parcel) {
        // Any non-zero byte reads as true, while writeToParcel only ever writes 1 or 0.
        mEnableOnRestrict = parcel.readByte() != 0;
        mRfcommClassType = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRfcommClassType() {
        return mRfcommClassType;
    }

    public boolean isEnableOnRestrict() {
        return mEnableOnRestrict;
    }

    @NonNull
    @Override
    public String toString() {
        return "PayloadOptions{" +
                "mEnableOnRestrict=" + mEnableOnRestrict + "" +
                "mRfcommClassType=" + mRfcommClassType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int type) {
        parcel.writeByte((byte) (mEnableOnRestrict ? 1 : 0));
        parcel.writeInt(mRfcommClassType);
    }

    public static class Builder {

        /**
         * build() returns this same object each time, so later setter calls change options already
         * handed out.
         */
        private final PayloadOptions mOptions = new PayloadOptions();

        public PayloadOptions build() {
            return mOptions;
        }

        public Builder enableOnRestrict(boolean enable) {
            mOptions.mEnableOnRestrict = enable;
            return this;
        }

        public Builder setRfcommClassType(int rfcommClassType) {
            mOptions.mRfcommClassType = rfcommClassType;
            return this;
        }
    }

}
