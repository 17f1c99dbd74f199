/*
 * Parcelable settings for how a server accepts connections: a medium-type bit mask, a confirmation
 * flag, and a trust level held as the int from TrustLevel.getType(). Instances come only from
 * Builder or from a Parcel, and writeToParcel and the Parcel constructor must keep the same int,
 * byte, int field order.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 服务端连接配置参数.
 **/
public final class ServerConnectionOptions implements Parcelable {

    public static final Parcelable.Creator<ServerConnectionOptions> CREATOR =
            new Parcelable.Creator<ServerConnectionOptions>() {
                @Override
                public ServerConnectionOptions createFromParcel(Parcel in) {
                    return new ServerConnectionOptions(in);
                }

                @Override
                public ServerConnectionOptions[] newArray(int size) {
                    return new ServerConnectionOptions[size];
                }
            };

    private int mMediumType;
    private boolean mConfirm;
    private int mTrustLevel;

    private ServerConnectionOptions() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the boolean travels as a byte
     * where any nonzero value means true.
     */
    private ServerConnectionOptions(Parcel in) {
        mMediumType = in.readInt();
        mConfirm = in.readByte() != 0;
        mTrustLevel = in.readInt();
    }

    /**
     * ServerConnectionOptions对象的构造器.
     **/
    public static class Builder {
        private final ServerConnectionOptions mOptions;

        public Builder() {
            mOptions = new ServerConnectionOptions();
        }

        /**
         * Returns the builder's own instance rather than a copy, so setters called after build
         * still change the returned object.
         */
        public ServerConnectionOptions build() {
            return mOptions;
        }

        public Builder setConfirm(boolean confirm) {
            mOptions.mConfirm = confirm;
            return this;
        }

        /**
         * ORs into the mask instead of replacing it, so setMediumType(1) then setMediumType(2)
         * leaves 3, and no call can clear a bit.
         */
        public Builder setMediumType(int mediumType) {
            mOptions.mMediumType |= mediumType;
            return this;
        }

        public Builder setTrustLevel(@NonNull TrustLevel trustLevel) {
            Objects.requireNonNull(trustLevel);

            mOptions.mTrustLevel = trustLevel.getType();
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取连接类型.
     *
     * @return 连接类型
     **/
    public int getMediumType() {
        return mMediumType;
    }

    /**
     * 获取信任等级
     *
     * @return 信任等级
     */
    public int getTrustLevel() {
        return mTrustLevel;
    }

    /**
     * 判断客户端上线是否需要拉起弹窗确认.
     *
     * @return   true-需要拉起，false-不需要拉起
     **/
    public boolean isConfirm() {
        return mConfirm;
    }

    @NonNull
    @Override
    public String toString() {
        return "ServerConnectionOptions{"
                + "mMediumType=" + mMediumType
                + ", mConfirm=" + mConfirm
                + ", mTrustLevel=" + mTrustLevel
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMediumType);
        // Written as 1 or 0 to match the nonzero test on reading.
        dest.writeByte(mConfirm ? (byte)1 : (byte)0);
        dest.writeInt(mTrustLevel);
    }
}
