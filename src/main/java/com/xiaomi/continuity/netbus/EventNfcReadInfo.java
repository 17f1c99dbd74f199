/*
 * Holds device information read over NFC (a flag, a DeviceInfoV2 and optional user bytes) and
 * parcels it in a length-prefixed, versioned frame. writeToParcel hands its body to
 * ParcelableUtil.writeToParcel. CREATOR reads an int size first, then the version and fields, and
 * finally jumps to the end of the frame. The Builder sets fields through the package-private
 * static setters.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

import java.util.Arrays;

/**
 * nfc读取得到的设备信息
 */
public final class EventNfcReadInfo implements Parcelable {
    public static final Creator<EventNfcReadInfo> CREATOR = new Creator<EventNfcReadInfo>() {
        @Override
        public EventNfcReadInfo createFromParcel(Parcel in) {
            // The frame length comes before the body; with the position recorded next, it lets the
            // reader skip bytes it does not parse.
            int size = in.readInt();
            int position = in.dataPosition();
            int remoteVer = in.readInt();
            EventNfcReadInfo infoV2 = new EventNfcReadInfo(in, remoteVer);
            // Jumping to position plus size leaves the parcel at the frame's end even if the
            // constructor read fewer bytes than were written, so the next value is read from the
            // right place.
            in.setDataPosition(position + size);
            return infoV2;
        }

        @Override
        public EventNfcReadInfo[] newArray(int size) {
            return new EventNfcReadInfo[size];
        }
    };

    /**
     * Version written as the first body int; the reader passes the version it reads to the
     * constructor.
     */
    private static final int mLocalVer = 0;

    private EventNfcReadInfo() {}

    private EventNfcReadInfo(Parcel in, int remoteVer) {
        mFlag = in.readInt();
        mDeviceInfo = in.readParcelable(DeviceInfoV2.class.getClassLoader());
        // Length prefix written by writeToParcel. Zero means no user data and leaves mUserData
        // null, so an empty array that is sent comes back as null.
        int sz = in.readInt();
        if (sz > 0) {
            mUserData = new byte[sz];
            in.readByteArray(mUserData);
        }
    }

    /**
     * 设备信息
     * @param nfcInfoV2 nfc信息
     * @param deviceInfo 设备信息
     */
    static void setDeviceInfo3(EventNfcReadInfo nfcInfoV2, DeviceInfoV2 deviceInfo) {
        nfcInfoV2.mDeviceInfo = deviceInfo;
    }

    /**
     * 标志位
     * @param nfcInfoV2 nfc信息
     * @param flag 标志位
     */
    static void setFlag2(EventNfcReadInfo nfcInfoV2, int flag) {
        nfcInfoV2.mFlag = flag;
    }

    /**
     * 用户数据
     * @param nfcInfoV2 nfc信息
     * @param userData 用户数据
     */
    static void setUserData2(EventNfcReadInfo nfcInfoV2, byte[] userData) {
        nfcInfoV2.mUserData = userData;
    }

    private DeviceInfoV2 mDeviceInfo;
    private int mFlag = 0;
    private byte[] mUserData;

    @Override
    public int describeContents() {
        return 0;
    }

    public DeviceInfoV2 getDeviceInfo() {
        return mDeviceInfo;
    }

    public int getFlag() {
        return mFlag;
    }

    public byte[] getUserData() {
        return mUserData;
    }

    @NonNull
    @Override
    public String toString() {
        return "EventNfcReadInfo{" +
                "mFlag=" + mFlag +
                ", mDeviceInfo=" + mDeviceInfo +
                ", mUserData=" + Arrays.toString(mUserData) +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (parcel, flg) -> {
            // Field order here (version, flag, device info, length, bytes) must match
            // createFromParcel and the private constructor.
            dest.writeInt(mLocalVer);
            dest.writeInt(mFlag);
            dest.writeParcelable(mDeviceInfo, flags);
            // Null and zero-length arrays both become a single 0 length, matching the reader's sz
            // > 0 check.
            if (mUserData != null && mUserData.length != 0) {
                dest.writeInt(mUserData.length);
                dest.writeByteArray(mUserData);
            } else {
                dest.writeInt(0);
            }
        });
    }

    public static class Builder {
        private final EventNfcReadInfo mNfcReadInfo;

        public Builder() {
            mNfcReadInfo = new EventNfcReadInfo();
        }

        public EventNfcReadInfo build() {
            return mNfcReadInfo;
        }

        public Builder setDeviceInfo(DeviceInfoV2 deviceInfo) {
            EventNfcReadInfo.setDeviceInfo3(mNfcReadInfo, deviceInfo);
            return this;
        }

        public Builder setFlag(int flag) {
            EventNfcReadInfo.setFlag2(mNfcReadInfo, flag);
            return this;
        }

        public Builder setUserData(byte[] userData) {
            EventNfcReadInfo.setUserData2(mNfcReadInfo, userData);
            return this;
        }
    }
}
