/*
 * Describes a peer device: its type, name, id, uid hash, group and backup-group ids, discovery and
 * connection medium masks, a cut-off flag and three capability values. Builder assembles one owned
 * instance through package-level static setters. writeToParcel and the Parcel constructor exchange
 * values in a fixed order: type, name, id, uid hash, group id, backup group id, discovery mask,
 * connection mask and cut-off flag. isSupportWifiAware answers by testing one bit of the
 * connection medium mask.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 连接设备描述
 */
public final class DeviceInfo implements Parcelable {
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
    private int mCapability;
    private int mCapabilityV2;
    private long mCapabilityV3;
    private int mConnMediumTypes;
    private String mDeviceId;
    private String mDeviceName;
    private int mDeviceType;
    private int mDiscMediumTypes;
    private int mGroupId;
    private boolean mIsCutOff;
    private long mNoGroupId;
    private String mUidHash;

    /**
     * Public; every field keeps its Java default (null strings, 0, false) until a setter runs.
     */
    public DeviceInfo() {
    }

    /**
     * Each read must line up with the matching write in writeToParcel, because the values are
     * positional. Adding a field means inserting it at the same point on both sides.
     */
    public DeviceInfo(Parcel in) {
        mDeviceType = in.readInt();
        mDeviceName = in.readString();
        mDeviceId = in.readString();
        mUidHash = in.readString();
        mGroupId = in.readInt();
        mNoGroupId = in.readLong();
        mDiscMediumTypes = in.readInt();
        mConnMediumTypes = in.readInt();
        // Any non-zero byte becomes true, matching the 1 or 0 that writeToParcel emits.
        mIsCutOff = in.readByte() != 0;
    }

    /**
     * Package-level static setters let Builder write fields without exposing public mutators.
     */
    static void setCapability(DeviceInfo info, int capability) {
        info.mCapability = capability;
    }

    static void setCapabilityV2(DeviceInfo info, int capabilityV2) {
        info.mCapabilityV2 = capabilityV2;
    }

    static void setCapabilityV3(DeviceInfo info, long capabilityV3) {
        info.mCapabilityV3 = capabilityV3;
    }

    static void setConnMediumTypes(DeviceInfo info, int connMediumTypes) {
        info.mConnMediumTypes = connMediumTypes;
    }

    static void setDeviceId(DeviceInfo info, String deviceId) {
        info.mDeviceId = deviceId;
    }

    static void setDeviceName(DeviceInfo info, String deviceName) {
        info.mDeviceName = deviceName;
    }

    static void setDeviceType(DeviceInfo info, int deviceType) {
        info.mDeviceType = deviceType;
    }

    static void setDiscMediumTypes(DeviceInfo info, int discMediumTypes) {
        info.mDiscMediumTypes = discMediumTypes;
    }

    static void setGroupId(DeviceInfo info, int groupId) {
        info.mGroupId = groupId;
    }

    static void setIsCutOff(DeviceInfo info, boolean isCutOff) {
        info.mIsCutOff = isCutOff;
    }

    static void setNoGroupId(DeviceInfo info, long noGroupId) {
        info.mNoGroupId = noGroupId;
    }

    static void setUidHash(DeviceInfo info, String uidHash) {
        info.mUidHash = uidHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCapability() {
        return mCapability;
    }

    public int getCapabilityV2() {
        return mCapabilityV2;
    }

    public long getCapabilityV3() {
        return mCapabilityV3;
    }

    /**
     * Returns the mask stored by Builder.setConnectMediumTypes, the same value isSupportConnMedium
     * tests.
     */
    public int getConnectMediumTypes() {
        return mConnMediumTypes;
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getDiscoveryMediumTypes() {
        return mDiscMediumTypes;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public boolean getIsCutOff() {
        return mIsCutOff;
    }

    public long getNoGroupId() {
        return mNoGroupId;
    }

    public String getUidHash() {
        return mUidHash;
    }

    /**
     * Tests 4096, which is 0x1000 or bit 12, in the connection mask. For example, a mask of 0x1001
     * returns true and 0x0001 returns false.
     */
    public boolean isSupportWifiAware() {
        return isSupportConnMedium(4096);
    }

    @NonNull
    @Override
    public String toString() {
        // The medium masks are printed both in hex and in decimal, so 4097 appears as
        // 0x1001(4097).
        return "DeviceInfo{" +
                "mDeviceType=" + mDeviceType +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceId='" + mDeviceId + "\'" +
                ", mUidHash=" + mUidHash +
                ", mDiscMediumTypes=0x" + Integer.toHexString(mDiscMediumTypes) + "(" + mDiscMediumTypes +
                "), mConnMediumTypes=0x" + Integer.toHexString(mConnMediumTypes) + "(" + mConnMediumTypes +
                "), mIsCutOff=" + mIsCutOff +
                ", mCapability=" + mCapability +
                ", mCapabilityV2=" + mCapabilityV2 +
                ", mCapabilityV3=" + mCapabilityV3 +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDeviceType);
        dest.writeString(mDeviceName);
        dest.writeString(mDeviceId);
        dest.writeString(mUidHash);
        dest.writeInt(mGroupId);
        dest.writeLong(mNoGroupId);
        dest.writeInt(mDiscMediumTypes);
        dest.writeInt(mConnMediumTypes);
        // The boolean is written as a 1 or 0 byte.
        dest.writeByte(mIsCutOff ? (byte) 1 : (byte) 0);

    }

    /**
     * Returns true when any bit of mediumFlag is also set in the connection mask, so a flag with
     * several bits set matches on any one of them.
     */
    private boolean isSupportConnMedium(int mediumFlag) {
        return (mediumFlag & mConnMediumTypes) != 0;
    }

    /**
     * build returns the single instance created with the builder, so setter calls made after build
     * still change it. setDeviceId and setUidHash reject null with NullPointerException, while
     * setDeviceName accepts null.
     */
    public static class Builder {
        private final DeviceInfo mInfo = new DeviceInfo();

        public DeviceInfo build() {
            return mInfo;
        }

        /**
         * 能力字段，掩码值
         */
        public Builder setCapability(int capability) {
            DeviceInfo.setCapability(mInfo, capability);
            return this;
        }

        /**
         * 能力字段，占位类型值
         */
        public Builder setCapabilityV2(int capabilityV2) {
            DeviceInfo.setCapabilityV2(mInfo, capabilityV2);
            return this;
        }

        /**
         * 能力字段，占位类型值
         */
        public Builder setCapabilityV3(long capabilityV3) {
            DeviceInfo.setCapabilityV3(mInfo, capabilityV3);
            return this;
        }

        /**
         * 对端设备连接通道类型集合，占位类型值
         */
        public Builder setConnectMediumTypes(int connMediumTypes) {
            // Replaces the whole connection mask as given, without ORing, and isSupportWifiAware
            // reads the result.
            DeviceInfo.setConnMediumTypes(mInfo, connMediumTypes);
            return this;
        }

        /**
         * 设备标识
         */
        public Builder setDeviceId(@NonNull String deviceId) {
            Objects.requireNonNull(deviceId);
            DeviceInfo.setDeviceId(mInfo, deviceId);
            return this;
        }

        /**
         * 设备名称
         */
        public Builder setDeviceName(String deviceName) {
            DeviceInfo.setDeviceName(mInfo, deviceName);
            return this;
        }

        /**
         * 设备类型
         */
        public Builder setDeviceType(int deviceType) {
            DeviceInfo.setDeviceType(mInfo, deviceType);
            return this;
        }

        /**
         * 对端设备发现通道类型集合，占位类型值
         */
        public Builder setDiscoveryMediumTypes(int discMediumTypes) {
            // Replaces the discovery mask as given; it travels through the parcel right before the
            // connection mask.
            DeviceInfo.setDiscMediumTypes(mInfo, discMediumTypes);
            return this;
        }

        /**
         * 对端设备当前的组 id
         */
        public Builder setGroupId(int groupId) {
            DeviceInfo.setGroupId(mInfo, groupId);
            return this;
        }

        public Builder setIsCutOff(boolean isCutOff) {
            DeviceInfo.setIsCutOff(mInfo, isCutOff);
            return this;
        }

        /**
         * 对端设备当前的备用组 id
         *
         * @param noGroupId no group id
         */
        public Builder setNoGroupId(long noGroupId) {
            // Stored as a long, unlike the int group id, and parcelled with writeLong and
            // readLong.
            DeviceInfo.setNoGroupId(mInfo, noGroupId);
            return this;
        }

        /**
         * 对端设备 uid 哈希
         */
        public Builder setUidHash(@NonNull String uidHash) {
            Objects.requireNonNull(uidHash);
            DeviceInfo.setUidHash(mInfo, uidHash);
            return this;
        }
    }
}
