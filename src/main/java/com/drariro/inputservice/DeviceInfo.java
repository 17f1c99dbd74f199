package com.drariro.inputservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The remote device an input is for: its id, address (MAC or IP) and name.
 */
public class DeviceInfo implements Parcelable {

    private String mDeviceId;
    private String mAddress;
    private String mName;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        mDeviceId = in.readString();
        mAddress = in.readString();
        mName = in.readString();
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

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mAddress);
        dest.writeString(mName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) o;
        return Objects.equals(mDeviceId, that.mDeviceId) && Objects.equals(mAddress, that.mAddress)
                && Objects.equals(mName, that.mName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDeviceId, mAddress, mName);
    }

    @Override
    public String toString() {
        return "DeviceInfo{mDeviceId='" + mDeviceId + "', mName='" + mName + "'}";
    }
}
