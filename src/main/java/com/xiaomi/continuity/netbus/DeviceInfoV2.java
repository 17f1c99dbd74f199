package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

import java.util.Objects;

/**
 * Model the data class for device information.
 */
public final class DeviceInfoV2 implements Parcelable {

    /**
     * Create device info from parcel.
     *
     * @param parcel The parcel from which the object should be read
     */
    private DeviceInfoV2(Parcel parcel, int verUnParcel) {
        // Read order must mirror writeToParcel: DeviceInfo, screen state, then the four switch
        // fields. CREATOR has already consumed the version int.
        mDeviceInfo = new DeviceInfo(parcel);
        mScreenState = parcel.readInt();
        // Records from writers older than version 4 lack the four switch fields, so these stay 0.
        if (verUnParcel >= verAddDeviceEvnStates) {
            mWifiSwitch = parcel.readInt();
            mWifiConnectStatus = parcel.readInt();
            mBleSwitch = parcel.readInt();
            mLyraSwitch = parcel.readInt();
        }
    }

    /**
     * This version is written at the head of each record. Readers skip any fields a newer writer
     * appends after the ones they know, through the length jump in CREATOR.
     */
    private static final int mLocalVer = 4;
    /**
     * This is the first version carrying wifi switch, wifi connect status, BLE switch and LYRA
     * switch.
     */
    private static final int verAddDeviceEvnStates = 4;

    /**
     * Every constructor sets this, and the public one rejects null.
     */
    private DeviceInfo mDeviceInfo;

    private int mScreenState;
    private int mWifiSwitch;
    private int mWifiConnectStatus;
    private int mBleSwitch;
    private int mLyraSwitch;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBleSwitch() {
        return mBleSwitch;
    }

    /**
     * Get the device capabilities.
     *
     * @return the device capabilities.
     */
    public int getCapability() {
        return mDeviceInfo.getCapability();
    }

    public int getCapabilityV2() {
        return mDeviceInfo.getCapabilityV2();
    }

    /**
     * Get the V3 of device's capabilities.
     */
    public long getCapabilityV3() {
        return mDeviceInfo.getCapabilityV3();
    }

    /**
     * Get the collection of connect mediums for the device.
     *
     * @return the collection of the connect mediums for this device.
     */
    public int getConnectMediumTypes() {
        return mDeviceInfo.getConnectMediumTypes();
    }

    /**
     * Get the unique identifier of device.
     *
     * @return the unique identifier of device.
     */
    @NonNull
    public String getDeviceId() {
        return mDeviceInfo.getDeviceId();
    }

    @NonNull
    public DeviceInfo getDeviceInfo() {
        // Returns the held instance itself, not a copy.
        return mDeviceInfo;
    }

    /**
     * Get device name if this device has name.
     */
    public String getDeviceName() {
        return mDeviceInfo.getDeviceName();
    }

    /**
     * Returns the device type describe the self type.
     *
     * @return the device type.
     */
    public int getDeviceType() {
        return mDeviceInfo.getDeviceType();
    }

    /**
     * Get the collection of device's discovery mediums.
     */
    public int getDiscoveryMediumTypes() {
        return mDeviceInfo.getDiscoveryMediumTypes();
    }

    /**
     * Get device group ID.
     *
     * @return the device group ID.
     */
    public int getGroupId() {
        return mDeviceInfo.getGroupId();
    }

    /**
     * Whether the information of this peer cut off from other devices or not.
     *
     * @return {@code true} if the information of this peer cut off, otherwise, return {@code false}
     */
    public boolean getIsCutOff() {
        return mDeviceInfo.getIsCutOff();
    }

    public int getLyraSwitch() {
        return mLyraSwitch;
    }

    /**
     * Get the no-group ID of the device.
     *
     * @return the no-group ID.
     */
    public long getNoGroupId() {
        return mDeviceInfo.getNoGroupId();
    }

    public int getScreenState() {
        return mScreenState;
    }

    /**
     * Get the hash of the account uid which the device is using.
     *
     * @return the uid hash.
     */
    public String getUidHash() {
        return mDeviceInfo.getUidHash();
    }

    public int getWifiConnectStatus() {
        return mWifiConnectStatus;
    }

    public int getWifiSwitch() {
        return mWifiSwitch;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceInfoV2{" +
                "mDeviceType=" + mDeviceInfo.getDeviceType() + ", " +
                "mDeviceName='" + mDeviceInfo.getDeviceName() + "', " +
                "mDeviceId='" + mDeviceInfo.getDeviceId() + "', " +
                "mUidHash=" + mDeviceInfo.getUidHash() + ", " +
                "mGroupId=" + "0x" + Integer.toHexString(mDeviceInfo.getGroupId()) +
                        "(" + mDeviceInfo.getGroupId() + ")" + ", " +
                "mNoGroupId=" + "0x" + Long.toHexString(mDeviceInfo.getNoGroupId()) +
                        "(" + mDeviceInfo.getNoGroupId() + ")" + ", " +
                "mDiscMediumTypes=" + "0x" + Integer.toHexString(mDeviceInfo.getDiscoveryMediumTypes()) +
                        "(" + mDeviceInfo.getDiscoveryMediumTypes() + ")" + ", " +
                "mConnMediumTypes=" + "0x" + Integer.toHexString(mDeviceInfo.getConnectMediumTypes()) +
                        "(" + mDeviceInfo.getConnectMediumTypes() + ")" + ", " +
                "mIsCutOff=" + mDeviceInfo.getIsCutOff() + ", " +
                "mCapability=" + mDeviceInfo.getCapability() + ", " +
                "mCapabilityV2=" + mDeviceInfo.getCapabilityV2() + ", " +
                "mCapabilityV3=" + mDeviceInfo.getCapabilityV3() + ", " +
                "mScreenState=" + mScreenState + ", " +
                "mWifiSwitch=" + mWifiSwitch + ", " +
                "mWifiConnectStatus=" + mWifiConnectStatus + ", " +
                "mBleSwitch=" + mBleSwitch + ", " +
                "mLyraSwitch=" + mLyraSwitch +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (parcel, f) -> {
            // The version goes first so the reader can branch on it. The remaining field order
            // must stay in step with the parcel constructor. Since mLocalVer is not below
            // verAddDeviceEvnStates, all four switch fields are always written.
            dest.writeInt(mLocalVer);
            mDeviceInfo.writeToParcel(dest, flags);
            dest.writeInt(mScreenState);
            dest.writeInt(mWifiSwitch);
            dest.writeInt(mWifiConnectStatus);
            dest.writeInt(mBleSwitch);
            dest.writeInt(mLyraSwitch);
        });
    }

    public static final @NonNull Creator<DeviceInfoV2> CREATOR = new Creator<DeviceInfoV2>() {
        @Override
        public DeviceInfoV2 createFromParcel(Parcel parcel) {
            // The first int is taken as the byte length of the record that follows, measured from
            // the position just after it.
            int readSize = parcel.readInt();
            int initPos = parcel.dataPosition();
            int verUnParcel = parcel.readInt();
            DeviceInfoV2 deviceInfo = new DeviceInfoV2(parcel, verUnParcel);
            // This jumps to the end of the record regardless of how much was read. Fields appended
            // by a newer writer are skipped, and the next value in the parcel is read from the
            // right place. Example: readSize 40 with initPos 100 leaves the parcel at 140.
            parcel.setDataPosition(initPos + readSize);
            return deviceInfo;
        }

        @Override
        public DeviceInfoV2[] newArray(int size) {
            return new DeviceInfoV2[size];
        }
    };

    /**
     * Default constructor.
     */
    private DeviceInfoV2() {
        // This is a placeholder that the builder replaces in build.
        mDeviceInfo = new DeviceInfo();
    }

    public DeviceInfoV2(@NonNull DeviceInfo deviceInfo) {
        // Screen and switch fields start at 0 with this constructor.
        Objects.requireNonNull(deviceInfo);
        this.mDeviceInfo = deviceInfo;
    }

    /**
     * Screen and switch values are written straight into the held DeviceInfoV2. DeviceInfo fields
     * are staged in the nested builder until build.
     */
    public static class Builder {
        private final DeviceInfo.Builder mDeviceInfoBuilder;
        private final DeviceInfoV2 mDeviceInfoV2;

        public Builder() {
            mDeviceInfoV2 = new DeviceInfoV2();
            mDeviceInfoBuilder = new DeviceInfo.Builder();
        }

        /**
         * Every call builds a fresh DeviceInfo but returns the same DeviceInfoV2 instance. Later
         * setter calls therefore change an object already returned.
         */
        public DeviceInfoV2 build() {
            setDeviceInfo(mDeviceInfoV2, mDeviceInfoBuilder.build());
            return mDeviceInfoV2;
        }

        public Builder setBleSwitch(int bleSwitch) {
            setBleSwitch2(mDeviceInfoV2, bleSwitch);
            return this;
        }

        public Builder setCapability(int capability) {
            mDeviceInfoBuilder.setCapability(capability);
            return this;
        }

        public Builder setCapabilityV2(int capabilityV2) {
            mDeviceInfoBuilder.setCapabilityV2(capabilityV2);
            return this;
        }

        public Builder setCapabilityV3(long capabilityV3) {
            mDeviceInfoBuilder.setCapabilityV3(capabilityV3);
            return this;
        }

        /**
         * Set the connect medium types.
         *
         * @param connectMediumTypes the collection of connect medium.
         * @return this builder.
         */
        public Builder setConnectMediumTypes(int connectMediumTypes) {
            mDeviceInfoBuilder.setConnectMediumTypes(connectMediumTypes);
            return this;
        }

        /**
         * Set the unique identifier of this device.
         *
         * @param deviceId the identifier of the device.
         * @return The builder of device info.
         */
        public Builder setDeviceId(@NonNull String deviceId) {
            mDeviceInfoBuilder.setDeviceId(deviceId);
            return this;
        }

        /**
         * Set the device name.
         *
         * @param deviceName the name of the device.
         * @return The builder of device info.
         */
        public Builder setDeviceName(String deviceName) {
            mDeviceInfoBuilder.setDeviceName(deviceName);
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            mDeviceInfoBuilder.setDeviceType(deviceType);
            return this;
        }

        /**
         * Set the discovery medium types.
         *
         * @param discoveryMediumTypes the discovery medium.
         * @return the builder of device info.
         */
        public Builder setDiscoveryMediumTypes(int discoveryMediumTypes) {
            mDeviceInfoBuilder.setDiscoveryMediumTypes(discoveryMediumTypes);
            return this;
        }

        /**
         * Set the group ID.
         *
         * @param groupId the group ID of the device.
         * @return The builder of device info.
         */
        public Builder setGroupId(int groupId) {
            mDeviceInfoBuilder.setGroupId(groupId);
            return this;
        }

        /**
         * Set the state of this device is cut off or not.
         *
         * @param cutOff {@code true} is cut off, otherwise, {@code false}.
         * @return the builder of device info.
         */
        public Builder setIsCutOff(boolean cutOff) {
            mDeviceInfoBuilder.setIsCutOff(cutOff);
            return this;
        }

        public Builder setLyraSwitch(int lyraSwitch) {
            setLyraSwitch2(mDeviceInfoV2, lyraSwitch);
            return this;
        }

        /**
         * Set the no-group ID.
         *
         * @param noGroupId the no-group ID of the device.
         * @return the builder of device info.
         */
        public Builder setNoGroupId(long noGroupId) {
            mDeviceInfoBuilder.setNoGroupId(noGroupId);
            return this;
        }

        public Builder setScreenState(int screenState) {
            setScreenState2(mDeviceInfoV2, screenState);
            return this;
        }

        public Builder setUidHash(@NonNull String uidHash) {
            // Fails on null here instead of inside the nested builder.
            Objects.requireNonNull(uidHash);
            mDeviceInfoBuilder.setUidHash(uidHash);
            return this;
        }

        public Builder setWifiConnectStatus(int wifiConnectStatus) {
            setWifiConnectStatus2(mDeviceInfoV2, wifiConnectStatus);
            return this;
        }

        public Builder setWifiSwitch(int wifiSwitch) {
            setWifiSwitch2(mDeviceInfoV2, wifiSwitch);
            return this;
        }
    }

    /**
     * Package-private so the builder and same-package code can set fields that have no public
     * setter.
     */
    static void setScreenState2(DeviceInfoV2 deviceInfoV2, int screenState) {
        deviceInfoV2.mScreenState = screenState;
    }

    static void setWifiSwitch2(DeviceInfoV2 deviceInfoV2, int wifiSwitch) {
        deviceInfoV2.mWifiSwitch = wifiSwitch;
    }

    static void setWifiConnectStatus2(DeviceInfoV2 deviceInfoV2, int wifiConnectStatus) {
        deviceInfoV2.mWifiConnectStatus = wifiConnectStatus;
    }

    static void setBleSwitch2(DeviceInfoV2 deviceInfoV2, int bleSwitch) {
        deviceInfoV2.mBleSwitch = bleSwitch;
    }

    static void setLyraSwitch2(DeviceInfoV2 deviceInfoV2, int lyraSwitch) {
        deviceInfoV2.mLyraSwitch = lyraSwitch;
    }

    static void setDeviceInfo(DeviceInfoV2 deviceInfoV2, DeviceInfo deviceInfo) {
        deviceInfoV2.mDeviceInfo = deviceInfo;
    }
}
