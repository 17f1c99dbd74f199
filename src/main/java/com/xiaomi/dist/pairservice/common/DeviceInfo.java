package com.xiaomi.dist.pairservice.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The paired device a packet of ANCS data comes from.
 */
public class DeviceInfo implements Parcelable {
    private final String mDeviceId;
    private final String mDeviceName;
    private final String mDeviceAddress;
    private final int mDeviceType;

    public DeviceInfo(String deviceId, String deviceName, String deviceAddress, int deviceType) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceAddress = deviceAddress;
        mDeviceType = deviceType;
    }

    protected DeviceInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mDeviceName);
        dest.writeString(mDeviceAddress);
        dest.writeInt(mDeviceType);
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
