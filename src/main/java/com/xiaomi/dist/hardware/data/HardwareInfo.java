package com.xiaomi.dist.hardware.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Distributed hardware info
 */
public class HardwareInfo implements Parcelable {
    public static final Creator<HardwareInfo> CREATOR = new Creator<HardwareInfo>() {
        @Override
        public HardwareInfo createFromParcel(Parcel parcel) {
            return new HardwareInfo(parcel);
        }

        @Override
        public HardwareInfo[] newArray(int size) {
            return new HardwareInfo[size];
        }
    };

    /**
     * Device Id belong to hardware
     */
    private final String mDeviceId;

    /**
     * Device name belong to hardware
     */
    private final String mDeviceName;

    /**
     * Device type belong to hardware
     */
    private final int mDeviceType;

    /**
     * Hardware device id
     */
    private final String mDhId;

    /**
     * Hardware owner
     */
    private final String mDhOwner;

    /**
     * Hardware type
     */
    private final DHType mDhType;

    /**
     * Hardware property
     */
    private final String mDhProperty;

    /**
     * Other attribute by hardware
     */
    private final String mDhAttr;

    /**
     * The type comes over as its int code and is decoded by DHType.valueOf, so an unknown code
     * gives UNKNOWN instead of failing. The field order matches writeToParcel.
     */
    protected HardwareInfo(@NonNull Parcel in) {
        mDeviceId = in.readString();
        mDeviceName = in.readString();
        mDeviceType = in.readInt();
        mDhId = in.readString();
        mDhOwner = in.readString();
        mDhType = DHType.valueOf(in.readInt());
        mDhProperty = in.readString();
        mDhAttr = in.readString();
    }

    private HardwareInfo(@NonNull Builder builder) {
        mDeviceId = builder.deviceId;
        mDeviceName = builder.deviceName;
        mDeviceType = builder.deviceType;
        mDhId = builder.dhId;
        mDhOwner = builder.dhOwner;
        mDhType = builder.dhType;
        mDhProperty = builder.dhProperty;
        mDhAttr = builder.dhAttr;
    }

    /**
     * Creates a HardwareInfo object that is a copy of the given HardwareInfo.
     *
     * @param other HardwareInfo to copy.
     */
    public HardwareInfo(@NonNull HardwareInfo other) {
        mDeviceId = other.mDeviceId;
        mDeviceName = other.mDeviceName;
        mDeviceType = other.mDeviceType;
        mDhId = other.mDhId;
        mDhOwner = other.mDhOwner;
        mDhType = other.mDhType;
        mDhProperty = other.mDhProperty;
        mDhAttr = other.mDhAttr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        HardwareInfo that = (HardwareInfo) obj;
        // Identity is dhId alone: entries from different devices with the same dhId are equal, and
        // two null dhIds are equal. DeviceInfo relies on this to skip duplicates and to remove
        // entries.
        return Objects.equals(mDhId, that.mDhId);
    }

    /**
     * Get Device Id
     *
     * @return device id
     */
    public @NonNull String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get Device Name
     *
     * @return device name
     */
    public @NonNull String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Get Device Type
     *
     * @return device type
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * Get hardware other attribute by the hardware device
     *
     * @return other attribute
     */
    public @NonNull String getDhAttr() {
        return mDhAttr;
    }

    /**
     * Get hardware device id which belongs to hardware
     *
     * @return hardware device id
     */
    public @NonNull String getDhId() {
        return mDhId;
    }

    /**
     * Get hardware owner
     *
     * @return hardware owner
     */
    public @NonNull String getDhOwner() {
        return mDhOwner;
    }

    /**
     * Get hardware property
     *
     * @return hardware property
     */
    public @NonNull String getDhProperty() {
        return mDhProperty;
    }

    /**
     * Get hardware type
     *
     * @return DHType
     */
    public @NonNull DHType getDhType() {
        return mDhType;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects get equal hashes.
        return Objects.hash(mDhId);
    }

    @NonNull
    @Override
    public String toString() {
        return "HardwareInfo{" + "deviceId='" + mDeviceId + '\''
                + "deviceName='" + mDeviceName + '\''
                + "deviceType='" + mDeviceType + '\''
                + ", dhId='" + mDhId + '\''
                + ", dhProperty='" + mDhProperty + '\''
                + ", dhOwner='" + mDhOwner + '\''
                + ", dhAttr='" + mDhAttr + '\''
                + ", dhType='" + mDhType + '\''
                + '}';
    }

    /**
     * This write order is the Parcel format shared with the Parcel constructor. mDhType must be
     * non-null here, or getType() throws NullPointerException.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mDeviceName);
        dest.writeInt(mDeviceType);
        dest.writeString(mDhId);
        dest.writeString(mDhOwner);
        // The type is written as its ordinal code, for example CAMERA as 2.
        dest.writeInt(mDhType.getType());
        dest.writeString(mDhProperty);
        dest.writeString(mDhAttr);
    }

    /**
     * Builder for {@link HardwareInfo}.
     */
    public static class Builder {
        private String deviceId;
        private String deviceName;
        private int deviceType;
        private String dhId;
        private String dhOwner;
        private DHType dhType;
        /**
         * A build that never calls setDhProperty gets "static_data".
         */
        private String dhProperty = "static_data";
        private String dhAttr;

        /**
         * Create a new Builder for {@link HardwareInfo}.
         *
         * @param hardwareInfo existed hardware info
         * @return new Builder
         */
        public static Builder form(@NonNull HardwareInfo hardwareInfo) {
            // Copies every field as stored, including dhProperty and any null, without passing
            // through safeString or the property check in setDhProperty.
            Builder builder = new Builder();
            builder.deviceId = hardwareInfo.mDeviceId;
            builder.deviceName = hardwareInfo.mDeviceName;
            builder.deviceType = hardwareInfo.mDeviceType;
            builder.dhId = hardwareInfo.mDhId;
            builder.dhOwner = hardwareInfo.mDhOwner;
            builder.dhType = hardwareInfo.mDhType;
            builder.dhProperty = hardwareInfo.mDhProperty;
            builder.dhAttr = hardwareInfo.mDhAttr;
            return builder;
        }

        /**
         * Return safe string value, guarantee not null
         *
         * @param value input value
         * @return output value
         */
        private String safeString(String value) {
            // Turning null into "" keeps the @NonNull getters true for every string set through a
            // setter.
            return value == null ? "" : value;
        }

        /**
         * Build a new instance of {@link HardwareInfo}.
         *
         * @return HardwareInfo instance
         */
        public HardwareInfo build() {
            return new HardwareInfo(this);
        }

        /**
         * Set device id
         *
         * @param deviceId device id
         * @return builder
         */
        public Builder setDeviceId(@NonNull String deviceId) {
            this.deviceId = safeString(deviceId);
            return this;
        }

        /**
         * Set deviceName
         *
         * @param deviceName deviceName
         * @return builder
         */
        public Builder setDeviceName(@NonNull String deviceName) {
            this.deviceName = safeString(deviceName);
            return this;
        }

        /**
         * Set device type
         *
         * @param deviceType device type
         * @return builder
         */
        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Set hardware attribute<br>
         * The attr of the hardware
         *
         * @param dhAttr dh attr
         * @return builder
         */
        public Builder setDhAttr(@NonNull String dhAttr) {
            this.dhAttr = safeString(dhAttr);
            return this;
        }

        /**
         * Set hardware device id<br>
         * The id of the hardware
         *
         * @param dhId dh id
         * @return builder
         */
        public Builder setDhId(@NonNull String dhId) {
            this.dhId = safeString(dhId);
            return this;
        }

        /**
         * Set hardware owner
         *
         * @param owner hardware owner
         * @return builder
         */
        public Builder setDhOwner(@NonNull String owner) {
            this.dhOwner = safeString(owner);
            return this;
        }

        /**
         * Set hardware property; other values than "static_data" and "dynamic_data" are ignored
         *
         * @param property "static_data" or "dynamic_data"
         * @return builder
         */
        public Builder setDhProperty(@NonNull String property) {
            // Null fails both comparisons too, so safeString never receives null here and the
            // previous property is kept.
            if ("static_data".equals(property) || "dynamic_data".equals(property)) {
                this.dhProperty = safeString(property);
            }
            return this;
        }

        /**
         * Set hardware type
         *
         * @param dhType hardware type
         * @return builder
         */
        public Builder setDhType(@NonNull DHType dhType) {
            // Unlike the string setters, null is not replaced here, and a null type makes
            // writeToParcel throw.
            this.dhType = dhType;
            return this;
        }
    }
}
