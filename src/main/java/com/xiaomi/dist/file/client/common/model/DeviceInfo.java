/*
 * Describes one discovered device: its id, display name, a single type code, and two bit masks for
 * the connection media it supports and how it is trusted. Instances are immutable and are made in
 * one of two ways. Builder's static getters feed the private constructor, or CREATOR builds one
 * from a Parcel, and writeToParcel emits the fields in the exact order the parcel constructor
 * reads them. The has* methods test single bits of the medium mask, and the three annotations
 * restrict, at compile time only, which constants may be used for each field.
 */
package com.xiaomi.dist.file.client.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class DeviceInfo implements Parcelable {

    /**
     * Device type codes are plain values, not bits, and the type field holds just one of them; the
     * numbering skips 6, 7, 10, 18 and 19.
     */
    @DeviceTypeFlags
    public static final int DEVICE_TYPE_NONE = 0;
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_PAD = 2;
    public static final int DEVICE_TYPE_TV = 3;
    public static final int DEVICE_TYPE_PC = 4;
    public static final int DEVICE_TYPE_SOUND = 5;

    public static final int DEVICE_TYPE_MI_AUTOMOTIVE = 8;
    public static final int DEVICE_TYPE_ROUTER = 9;
    public static final int DEVICE_TYPE_IPHONE = 11;
    public static final int DEVICE_TYPE_IPAD = 12;
    public static final int DEVICE_TYPE_IMAC = 13;
    public static final int DEVICE_TYPE_MACBOOK = 14;
    public static final int DEVICE_TYPE_MAC_STUDIO = 15;
    public static final int DEVICE_TYPE_MAC_MINI = 16;
    public static final int DEVICE_TYPE_MAC_PRO = 17;
    public static final int DEVICE_TYPE_NAS = 20;
    public static final int DEVICE_TYPE_OTHER_PC = 21;

    /**
     * Medium types are single bits meant to be ORed into one mask, using bits 1, 5, 7, 16 and 18;
     * for example BLE (2) plus WLAN (128) gives a mask of 130.
     */
    public static final int MEDIUM_TYPES_BLE = 1 << 1;
    public static final int MEDIUM_TYPES_P2P = 1 << 5;
    public static final int MEDIUM_TYPES_WLAN = 1 << 7;
    public static final int MEDIUM_TYPES_RESTRICTED_WLAN = 1 << 16;
    public static final int MEDIUM_TYPES_REMOTE = 1 << 18;


    /**
     * Trusted types are also bits of one mask, and a mask of 0 equals TRUSTED_TYPES_NONE; for
     * example SAME_ACCOUNT | SHARED_ACCOUNT gives 1 + 8 = 9.
     */
    public static final int TRUSTED_TYPES_NONE = 0;
    /**
     * 授信类型：同一帐号登录
     */
    public static final int TRUSTED_TYPES_SAME_ACCOUNT = 1;
    /**
     * 授信类型：同一组网的p2p设备
     */
    public static final int TRUSTED_TYPES_P2P_GROUP = 1 << 1;
    /**
     * 授信类型：共享分组
     */
    public static final int TRUSTED_TYPES_SHARED_ACCOUNT = 1 << 3;

    @DeviceTypeFlags
    private final int mDeviceType;
    @NonNull
    private final String mDeviceName;
    @NonNull
    private final String mDeviceId;

    @MediumTypeFlags
    private final int mMediumTypes;

    @TrustedTypeFlags
    private final int mTrustedTypes;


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

    /**
     * Copies the builder's current values through Builder's static getters, so later changes to
     * the builder don't affect an instance already built.
     */
    private DeviceInfo(Builder builder) {
        this.mDeviceId = Builder.getDeviceId(builder);
        this.mDeviceName = Builder.getDeviceName(builder);
        this.mDeviceType = Builder.getDeviceType(builder);
        this.mMediumTypes = Builder.getMediumTypes(builder);
        this.mTrustedTypes = Builder.getTrustedTypes(builder);
    }

    /**
     * Reads in writeToParcel's order: id, name, type, medium mask, trust mask. If either string
     * read back is null, Objects.requireNonNull throws NullPointerException, so this path never
     * yields a null id or name.
     */
    protected DeviceInfo(Parcel in) {
        // Device id as key shouldn't be null
        this.mDeviceId = Objects.requireNonNull(in.readString());
        // Device name shouldn't be null
        this.mDeviceName = Objects.requireNonNull(in.readString());
        this.mDeviceType = in.readInt();
        this.mMediumTypes = in.readInt();
        this.mTrustedTypes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    @NonNull
    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getMediumTypes() {
        return mMediumTypes;
    }

    public int getTrustedTypes() {
        return mTrustedTypes;
    }

    /**
     * 是否支持remote能力
     */
    public boolean hasRemote() {
        // Tests one bit. With a medium mask of 262144 | 128 (REMOTE plus WLAN), ANDing with 262144
        // leaves 262144, so this returns true; the other bits don't matter.
        return (mMediumTypes & MEDIUM_TYPES_REMOTE) == MEDIUM_TYPES_REMOTE;

    }

    /**
     * 是否支持受限wlan能力
     */
    public boolean hasRestrictedWlan() {
        // Same single-bit test as hasRemote, against bit 16 (65536).
        return (mMediumTypes & MEDIUM_TYPES_RESTRICTED_WLAN) == MEDIUM_TYPES_RESTRICTED_WLAN;
    }

    /**
     * 是否支持wlan能力
     */
    public boolean hasWlan() {
        return (mMediumTypes & MEDIUM_TYPES_WLAN) == MEDIUM_TYPES_WLAN;
    }

    @Override
    @NonNull
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + mDeviceId + '\'' +
                ", deviceName='" + mDeviceName + '\'' +
                ", deviceType=" + mDeviceType +
                ", mediumTypes=" + mMediumTypes +
                ", trustedTypes=" + mTrustedTypes +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mDeviceName);
        dest.writeInt(this.mDeviceType);
        dest.writeInt(this.mMediumTypes);
        dest.writeInt(this.mTrustedTypes);
    }

    /**
     * Mutable holder for DeviceInfo's values. Unset ints stay 0, which for type and trust equals
     * the NONE constants, and unset strings stay null. Each setter returns this for chaining, and
     * build() can be called repeatedly, each call making a new instance from the current values.
     */
    public static class Builder {

        private String deviceId;
        private String deviceName;
        private int deviceType;
        private int mediumTypes;
        private int trustedTypes;

        public Builder() {
        }

        /**
         * These static accessors are how DeviceInfo's private constructor reads the builder's
         * private fields.
         */
        static String getDeviceId(Builder builder) {
            return builder.deviceId;
        }

        static String getDeviceName(Builder builder) {
            return builder.deviceName;
        }

        static int getDeviceType(Builder builder) {
            return builder.deviceType;
        }

        static int getMediumTypes(Builder builder) {
            return builder.mediumTypes;
        }

        static int getTrustedTypes(Builder builder) {
            return builder.trustedTypes;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setDeviceType(int deviceTypes) {
            this.deviceType = deviceTypes;
            return this;
        }

        public Builder setMediumTypes(int mediumTypes) {
            this.mediumTypes = mediumTypes;
            return this;
        }

        public Builder setTrustedTypes(int trustedTypes) {
            this.trustedTypes = trustedTypes;
            return this;
        }
    }

    /**
     * SOURCE retention means the annotation is dropped after compilation and only guides lint and
     * IDE checks; without flag = true, combining type values is reported.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DEVICE_TYPE_NONE, DEVICE_TYPE_PHONE, DEVICE_TYPE_PAD, DEVICE_TYPE_TV,
            DEVICE_TYPE_PC, DEVICE_TYPE_MI_AUTOMOTIVE, DEVICE_TYPE_ROUTER,
            DEVICE_TYPE_IPHONE, DEVICE_TYPE_IPAD, DEVICE_TYPE_IMAC, DEVICE_TYPE_MACBOOK,
            DEVICE_TYPE_MAC_STUDIO, DEVICE_TYPE_MAC_MINI, DEVICE_TYPE_MAC_PRO, DEVICE_TYPE_NAS,
            DEVICE_TYPE_OTHER_PC, DEVICE_TYPE_SOUND})
    public @interface DeviceTypeFlags {

    }

    /**
     * flag = true lets lint accept bitwise combinations of the listed medium bits.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {MEDIUM_TYPES_BLE, MEDIUM_TYPES_P2P, MEDIUM_TYPES_WLAN, MEDIUM_TYPES_RESTRICTED_WLAN,
            MEDIUM_TYPES_REMOTE})
    public @interface MediumTypeFlags {

    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {TRUSTED_TYPES_NONE, TRUSTED_TYPES_SAME_ACCOUNT, TRUSTED_TYPES_P2P_GROUP, TRUSTED_TYPES_SHARED_ACCOUNT})
    public @interface TrustedTypeFlags {

    }
}
