/*
 * A Parcelable pair of an accept code and optional private bytes. It is built through Builder and
 * written as an int followed by a byte array, in the same order the Parcel constructor reads them
 * back.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.util.PrivacyUtils;

/**
 * 控制面连接用户数据
 */
public final class ConnectionUserInfo implements Parcelable {
    public static final Creator<ConnectionUserInfo> CREATOR = new Creator<ConnectionUserInfo>() {
        @Override
        public ConnectionUserInfo createFromParcel(Parcel in) {
            return new ConnectionUserInfo(in);
        }

        @Override
        public ConnectionUserInfo[] newArray(int size) {
            return new ConnectionUserInfo[size];
        }
    };
    private int mAcceptCode;
    private byte[] mPrivateData;

    private ConnectionUserInfo() {
    }

    /**
     * Reads the int and then the byte array, mirroring writeToParcel. Null private data written
     * out comes back as null.
     */
    private ConnectionUserInfo(Parcel in) {
        mAcceptCode = in.readInt();
        mPrivateData = in.createByteArray();
    }

    static void setAcceptCode(ConnectionUserInfo info, int acceptCode) {
        info.mAcceptCode = acceptCode;
    }

    static void setPrivateData(ConnectionUserInfo info, byte[] privateData) {
        info.mPrivateData = privateData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAcceptCode() {
        return mAcceptCode;
    }

    public byte[] getPrivateData() {
        return mPrivateData;
    }

    @NonNull
    @Override
    public String toString() {
        // Private data goes through PrivacyUtils.encryptUserData instead of being printed
        // directly.
        return "ConnectionUserInfo{" +
                "mAcceptCode=" + mAcceptCode +
                ", mPrivateData=" + PrivacyUtils.encryptUserData(mPrivateData) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAcceptCode);
        dest.writeByteArray(mPrivateData);
    }

    /**
     * build returns the single instance created with the builder, so later setter calls change it.
     * If never set, the accept code is 0 and the private data is null.
     */
    public static class Builder {
        private final ConnectionUserInfo mInfo = new ConnectionUserInfo();

        public ConnectionUserInfo build() {
            return mInfo;
        }

        /**
         * 命令接受码
         */
        public Builder setAcceptCode(int acceptCode) {
            ConnectionUserInfo.setAcceptCode(mInfo, acceptCode);
            return this;
        }

        /**
         * 自定义用户数据，可以为 null
         */
        public Builder setPrivateData(@Nullable byte[] privateData) {
            ConnectionUserInfo.setPrivateData(mInfo, privateData);
            return this;
        }
    }
}
