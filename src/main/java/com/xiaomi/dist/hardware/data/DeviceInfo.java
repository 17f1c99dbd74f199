package com.xiaomi.dist.hardware.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Distributed device info include device desc and device hardware list.
 */
public class DeviceInfo implements Parcelable {

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel parcel) {
            return new DeviceInfo(parcel);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * device Id
     */
    private final String mDeviceId;

    /**
     * device Name
     */
    private String mDeviceName;

    /**
     * device type
     */
    private final int mDeviceType;

    /**
     * hardware meta sync flag
     */
    private int mHardwareMetaSyncFlag;

    /**
     * hardware meta version
     */
    private int mHardwareMetaVersion;

    /**
     * hardware info list
     */
    private final List<HardwareInfo> mHardwareList;

    /**
     * Reads in the same order as writeToParcel, with the hardware list last as a typed list.
     */
    protected DeviceInfo(@NonNull Parcel in) {
        mDeviceId = in.readString();
        mDeviceName = in.readString();
        mDeviceType = in.readInt();
        mHardwareMetaSyncFlag = in.readInt();
        mHardwareMetaVersion = in.readInt();
        mHardwareList = in.createTypedArrayList(HardwareInfo.CREATOR);
    }

    /**
     * An instance from the builder starts with an empty, mutable hardware list, which is filled
     * afterwards through addHardwareInfo.
     */
    private DeviceInfo(@NonNull Builder builder) {
        mDeviceId = builder.deviceId;
        mDeviceName = builder.deviceName;
        mDeviceType = builder.deviceType;
        mHardwareMetaSyncFlag = builder.hardwareMetaSyncFlag;
        mHardwareMetaVersion = builder.hardwareMetaVersion;
        mHardwareList = new ArrayList<>();
    }

    /**
     * Add the hardware to hardware list
     *
     * @param hardwareInfo hardware info
     */
    public synchronized void addHardwareInfo(@NonNull HardwareInfo hardwareInfo) {
        if (mHardwareList.contains(hardwareInfo)) {
            return;
        }
        mHardwareList.add(hardwareInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get device id
     *
     * @return device id
     */
    public @NonNull String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get device name
     *
     * @return device name
     */
    public @NonNull String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * Get device hardware list
     *
     * @return device hardware list
     */
    public @NonNull List<HardwareInfo> getHardwareList() {
        // This returns the live list, not a copy. Reads or changes made through it do not hold the
        // lock that addHardwareInfo and removeHardwareInfo take on this instance.
        return mHardwareList;
    }

    /**
     * Get mHardwareMetaSyncFlag
     *
     * @return mHardwareMetaSyncFlag
     */
    public int getHardwareMetaSyncFlag() {
        return mHardwareMetaSyncFlag;
    }

    /**
     * Get hardware meta version
     *
     * @return hardware meta version
     */
    public int getHardwareMetaVersion() {
        return mHardwareMetaVersion;
    }

    /**
     * Remove the hardware from hardware list
     *
     * @param hardwareInfo hardware info
     * @return true if the list was empty or the hardware was removed
     */
    public synchronized boolean removeHardwareInfo(@NonNull HardwareInfo hardwareInfo) {
        // Matching is by dhId, so any HardwareInfo with the same dhId removes the stored entry.
        // Only the first match is removed.
        return mHardwareList.isEmpty() || mHardwareList.remove(hardwareInfo);
    }

    /**
     * Set device name
     *
     * @param deviceName device name
     */
    public void setDeviceName(@NonNull String deviceName) {
        this.mDeviceName = deviceName;
    }

    /**
     * Set mHardwareMetaSyncFlag
     *
     * @param hardwareMetaSyncFlag hardware Meta SyncFlag
     */
    public void setHardwareMetaSyncFlag(int hardwareMetaSyncFlag) {
        this.mHardwareMetaSyncFlag = hardwareMetaSyncFlag;
    }

    /**
     * Set hardware meta version
     *
     * @param hardwareMetaVersion hardware meta version
     */
    public void setHardwareMetaVersion(int hardwareMetaVersion) {
        this.mHardwareMetaVersion = hardwareMetaVersion;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceInfo{"
                + "deviceId='" + mDeviceId + '\''
                + ", deviceName='" + mDeviceName + '\''
                + ", deviceType=" + mDeviceType
                + ", hardwareMetaSyncFlag=" + mHardwareMetaSyncFlag
                + ", hardwareMetaVersion=" + mHardwareMetaVersion
                + ", infoSize=" + mHardwareList.size()
                + '}';
    }

    /**
     * This write order is the Parcel format shared with the Parcel constructor, and the list must
     * stay last.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mDeviceName);
        dest.writeInt(mDeviceType);
        dest.writeInt(mHardwareMetaSyncFlag);
        dest.writeInt(mHardwareMetaVersion);
        dest.writeTypedList(mHardwareList);
    }

    /**
     * Builder for {@link DeviceInfo}.
     */
    public static class Builder {
        private String deviceId;
        private String deviceName;
        private int deviceType;
        private int hardwareMetaSyncFlag;
        private int hardwareMetaVersion;

        public Builder() {
        }

        /**
         * Build a new instance of {@link DeviceInfo}.
         *
         * @return DeviceInfo instance
         */
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }

        /**
         * Set deviceId
         *
         * @param deviceId deviceId
         * @return builder
         */
        public Builder setDeviceId(@NonNull String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Set deviceName
         *
         * @param deviceName deviceName
         * @return builder
         */
        public Builder setDeviceName(@NonNull String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        /**
         * Set deviceType
         *
         * @param deviceType deviceType
         * @return builder
         */
        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Set hardwareMetaSyncFlag
         *
         * @param hardwareMetaSyncFlag hardwareMetaSyncFlag
         * @return builder
         */
        public Builder setHardwareMetaSyncFlag(int hardwareMetaSyncFlag) {
            this.hardwareMetaSyncFlag = hardwareMetaSyncFlag;
            return this;
        }

        /**
         * Set hardwareMetaVersion
         *
         * @param hardwareMetaVersion hardwareMetaVersion
         * @return builder
         */
        public Builder setHardwareMetaVersion(int hardwareMetaVersion) {
            this.hardwareMetaVersion = hardwareMetaVersion;
            return this;
        }
    }
}
