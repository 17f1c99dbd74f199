package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * Trusted device info
 */
public class TrustedDeviceInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<TrustedDeviceInfo> CREATOR = new Creator<TrustedDeviceInfo>() {
        @Override
        public TrustedDeviceInfo createFromParcel(Parcel source) {
            return new TrustedDeviceInfo(source);
        }

        @Override
        public TrustedDeviceInfo[] newArray(int size) {
            return new TrustedDeviceInfo[size];
        }
    };

    /**
     * No Device type
     */
    public static final int DEVICE_TYPE_NONE = 0;
    /**
     * Core Device type
     */
    public static final int DEVICE_TYPE_CORE = 0;
    /**
     * Phone Device type
     */
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Pad Device type
     */
    public static final int DEVICE_TYPE_PAD = 2;
    /**
     * TV Device type
     */
    public static final int DEVICE_TYPE_TV = 3;
    /**
     * PC Device type
     */
    public static final int DEVICE_TYPE_PC = 4;
    /**
     * Sound Device type
     */
    public static final int DEVICE_TYPE_SOUND = 5;
    /**
     * Vela wear Device type
     */
    public static final int DEVICE_TYPE_VELA_WEAR = 6;
    /**
     * Vela sound Device type
     */
    public static final int DEVICE_TYPE_VELA_SOUND = 7;
    /**
     * MI automotive Device type
     */
    public static final int DEVICE_TYPE_MI_AUTOMOTIVE = 8;
    /**
     * Router Device type
     */
    public static final int DEVICE_TYPE_ROUTER = 9;
    /**
     * Camera Device type
     */
    public static final int DEVICE_TYPE_CAMERA = 10;
    /**
     * iPhone Device type
     */
    public static final int DEVICE_TYPE_IPHONE = 11;
    /**
     * iPad Device type
     */
    public static final int DEVICE_TYPE_IPAD = 12;
    /**
     * iMac Device type
     */
    public static final int DEVICE_TYPE_IMAC = 13;
    /**
     * Macbook Device type
     */
    public static final int DEVICE_TYPE_MACBOOK = 14;
    /**
     * Mac Studio Device type
     */
    public static final int DEVICE_TYPE_MAC_STUDIO = 15;
    /**
     * Mac Mini Device type
     */
    public static final int DEVICE_TYPE_MAC_MINI = 16;
    /**
     * Mac Pro Device type
     */
    public static final int DEVICE_TYPE_MAC_PRO = 17;
    /**
     * GLass Device type
     */
    public static final int DEVICE_TYPE_GLASSES = 18;
    /**
     * Watch Device type
     */
    public static final int DEVICE_TYPE_WATCH = 19;
    /**
     * Nas Device type
     */
    public static final int DEVICE_TYPE_NAS = 20;
    /**
     * Other pc Device type
     */
    public static final int DEVICE_TYPE_OTHER_PC = 21;

    /**
     * The group type lives in the top byte of a device type, bits 24 to 31; the low bits hold the
     * type within that group.
     */
    private static final int DEVICE_TYPE_OFFSET = 24;
    /**
     * Selects the group byte only, for example 0x01000003 & 0xFF000000 = 0x01000000.
     */
    static final int DEVICE_TYPE_MASK = 0xFF000000;
    /**
     * Miwear ble band != (0x01 << DEVICE_TYPE_OFFSET).
     * Precondition of calling {@link #getDeviceGroupType(int)} requires that
     * the highest byte of the device type must be the base type of the inferior level.
     */
    public static final int DEVICE_TYPE_MIWEAR_BLE_BAND = 1 | (0x01 << DEVICE_TYPE_OFFSET);
    /**
     * Miwear ble watch != (0x02 << DEVICE_TYPE_OFFSET).
     * Precondition of calling {@link #getDeviceGroupType(int)} requires that
     * the highest byte of the device type must be the base type of the inferior level.
     */
    public static final int DEVICE_TYPE_MIWEAR_BLE_WATCH = 2 | (0x01 << DEVICE_TYPE_OFFSET);
    /**
     * Miwear dual band != (0x03 << DEVICE_TYPE_OFFSET).
     * Precondition of calling {@link #getDeviceGroupType(int)} requires that
     * the highest byte of the device type must be the base type of the inferior level.
     */
    public static final int DEVICE_TYPE_MIWEAR_DUAL_BAND = 3 | (0x01 << DEVICE_TYPE_OFFSET);
    /**
     * Miwear dual watch != (0x04 << DEVICE_TYPE_OFFSET).
     * Precondition of calling {@link #getDeviceGroupType(int)} requires that
     * the highest byte of the device type must be the base type of the inferior level.
     */
    public static final int DEVICE_TYPE_MIWEAR_DUAL_WATCH = 4 | (0x01 << DEVICE_TYPE_OFFSET);
    /**
     * Miwear device type.
     */
    public static final int DEVICE_TYPE_MIWEAR = 1;

    /**
     * No trusted type
     */
    public static final int TRUSTED_TYPES_NONE = 0;
    /**
     * Same account
     */
    public static final int TRUSTED_TYPES_SAME_ACCOUNT = 0x01;
    /**
     * P2P group
     */
    public static final int TRUSTED_TYPES_P2P_GROUP = 0x02;
    /**
     * Shared account
     */
    public static final int TRUSTED_TYPES_SHARED_ACCOUNT = 0x08;

    /**
     * Ble medium type
     */
    public static final int MEDIUM_TYPES_BLE = 0x02;
    /**
     * p2p medium type
     */
    public static final int MEDIUM_TYPES_P2P = 0x20;
    /**
     * wlan medium type
     */
    public static final int MEDIUM_TYPES_WLAN = 0x80;
    /**
     * restricted wlan medium type
     */
    public static final int MEDIUM_TYPES_RESTRICTED_WLAN = 0x10000;
    /**
     * Remote medium type
     */
    public static final int MEDIUM_TYPES_REMOTE = 0x40000;

    /**
     * flag = true lets these values be OR'ed together; the annotation is lint-only and does no
     * runtime check.
     */
    @IntDef(flag = true, value = {TRUSTED_TYPES_SAME_ACCOUNT, TRUSTED_TYPES_SHARED_ACCOUNT,
            TRUSTED_TYPES_P2P_GROUP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrustedTypeFlags {
    }

    /**
     * Combinable bits. Each constant uses a distinct bit, so a device can report several media at
     * once.
     */
    @IntDef(flag = true, value = {MEDIUM_TYPES_BLE, MEDIUM_TYPES_P2P, MEDIUM_TYPES_WLAN, MEDIUM_TYPES_RESTRICTED_WLAN,
            MEDIUM_TYPES_REMOTE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediumTypeFlags {
    }

    /**
     * A single value, not a bit set; the grouped MIWEAR types are full ints with a group byte, not
     * flags to combine.
     */
    @IntDef(value = {DEVICE_TYPE_NONE, DEVICE_TYPE_CORE, DEVICE_TYPE_PHONE, DEVICE_TYPE_PAD, DEVICE_TYPE_TV,
            DEVICE_TYPE_PC, DEVICE_TYPE_SOUND, DEVICE_TYPE_VELA_WEAR, DEVICE_TYPE_VELA_SOUND,
            DEVICE_TYPE_MI_AUTOMOTIVE, DEVICE_TYPE_ROUTER, DEVICE_TYPE_CAMERA, DEVICE_TYPE_IPHONE,
            DEVICE_TYPE_IPAD, DEVICE_TYPE_IMAC, DEVICE_TYPE_MACBOOK, DEVICE_TYPE_MAC_STUDIO,
            DEVICE_TYPE_MAC_MINI, DEVICE_TYPE_MAC_PRO, DEVICE_TYPE_GLASSES, DEVICE_TYPE_WATCH,
            DEVICE_TYPE_NAS, DEVICE_TYPE_OTHER_PC, DEVICE_TYPE_MIWEAR_BLE_BAND, DEVICE_TYPE_MIWEAR_BLE_WATCH,
            DEVICE_TYPE_MIWEAR_DUAL_BAND, DEVICE_TYPE_MIWEAR_DUAL_WATCH, DEVICE_TYPE_MIWEAR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceTypeFlags {
    }

    private String mDeviceId;
    private @DeviceTypeFlags int mDeviceType;
    private String mDeviceName;
    private @MediumTypeFlags int mMediumTypes;
    private @TrustedTypeFlags int mTrustedTypes;

    /**
     * Constructor
     */
    public TrustedDeviceInfo() {
    }

    /**
     * Constructor
     *
     * @param trustedDeviceInfo TrustedDeviceInfo
     */
    public TrustedDeviceInfo(TrustedDeviceInfo trustedDeviceInfo) {
        // Field-by-field copy of the argument, which must be non-null.
        mDeviceId = trustedDeviceInfo.mDeviceId;
        mDeviceType = trustedDeviceInfo.mDeviceType;
        mDeviceName = trustedDeviceInfo.mDeviceName;
        mMediumTypes = trustedDeviceInfo.mMediumTypes;
        mTrustedTypes = trustedDeviceInfo.mTrustedTypes;
    }

    /**
     * Reads id, type, name, mediums, trusted, in exactly the order writeToParcel writes them;
     * change both together.
     */
    public TrustedDeviceInfo(Parcel source) {
        mDeviceId = source.readString();
        mDeviceType = source.readInt();
        mDeviceName = source.readString();
        mMediumTypes = source.readInt();
        mTrustedTypes = source.readInt();
    }

    /**
     * Get the group type of the device.
     *
     * @param deviceType deviceType
     * @return int
     */
    public static int getDeviceGroupType(int deviceType) {
        // Example: DEVICE_TYPE_MIWEAR_BLE_WATCH is 2 | (1 << 24) = 0x01000002; masking gives
        // 0x01000000, and shifting right by 24 gives 1, which is DEVICE_TYPE_MIWEAR. Plain types 0
        // to 21 all give 0. The shift keeps the sign, so a group byte of 0x80 or higher comes out
        // negative.
        return (deviceType & DEVICE_TYPE_MASK) >> DEVICE_TYPE_OFFSET;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TrustedDeviceInfo that = (TrustedDeviceInfo) o;
        // All five fields take part; hashCode uses the same set, so add or remove fields in both
        // places.
        return (mDeviceType == that.mDeviceType) && (mMediumTypes == that.mMediumTypes)
                && (mTrustedTypes == that.mTrustedTypes)
                && Objects.equals(mDeviceId, that.mDeviceId)
                && Objects.equals(mDeviceName, that.mDeviceName);
    }

    /**
     * Get DeviceId
     *
     * @return String
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get DeviceName
     *
     * @return String
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Get DeviceType
     *
     * @return int
     */
    public @DeviceTypeFlags int getDeviceType() {
        return mDeviceType;
    }

    /**
     * Get MediumTypes
     *
     * @return int
     */
    public int getMediumTypes() {
        return mMediumTypes;
    }

    /**
     * Get TrustedTypes
     *
     * @return int
     */
    public @TrustedTypeFlags int getTrustedTypes() {
        return mTrustedTypes;
    }

    /**
     * Checks if it has ble
     *
     * @return boolean
     */
    public boolean hasBle() {
        // True only when the BLE bit is set, whatever other media bits are present.
        return (mMediumTypes & MEDIUM_TYPES_BLE) == MEDIUM_TYPES_BLE;
    }

    /**
     * Checks if it has mediumType
     *
     * @param mediumType mediumType
     * @return boolean
     */
    public boolean hasMediumType(int mediumType) {
        // True if any bit of the argument is set. hasMediumType(MEDIUM_TYPES_BLE |
        // MEDIUM_TYPES_WLAN) is true with only WLAN present, and an argument of 0 always gives
        // false.
        return (mediumType & mMediumTypes) != 0;
    }


    /**
     * Checks if it has P2p
     *
     * @return boolean
     */
    public boolean hasP2p() {
        return (mMediumTypes & MEDIUM_TYPES_P2P) == MEDIUM_TYPES_P2P;
    }

    /**
     * Checks if it has Remote
     *
     * @return boolean
     */
    public boolean hasRemote() {
        return (mMediumTypes & MEDIUM_TYPES_REMOTE) == MEDIUM_TYPES_REMOTE;
    }


    /**
     * Checks if it has RestrictedWlan
     *
     * @return boolean
     */
    public boolean hasRestrictedWlan() {
        return (mMediumTypes & MEDIUM_TYPES_RESTRICTED_WLAN) == MEDIUM_TYPES_RESTRICTED_WLAN;
    }

    /**
     * Checks if it has TrustedType
     *
     * @param trustedType trustedTyped
     * @return boolean
     */
    public boolean hasTrustedType(int trustedType) {
        // Any-bit match, as in hasMediumType: a combined argument needs only one of its bits to be
        // present, and 0 always gives false.
        return (trustedType & mTrustedTypes) != 0;
    }

    /**
     * Checks if it has Wlan
     *
     * @return boolean
     */
    public boolean hasWlan() {
        return (mMediumTypes & MEDIUM_TYPES_WLAN) == MEDIUM_TYPES_WLAN;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares these same five fields.
        return Objects.hash(mDeviceId, mDeviceType, mDeviceName, mMediumTypes, mTrustedTypes);
    }

    /**
     * Set DeviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Set DeviceName
     *
     * @param deviceName deviceName
     */
    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    /**
     * Set DeviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(@DeviceTypeFlags int deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * Set MediumTypes
     *
     * @param mediumTypes mediumTypes
     */
    public void setMediumTypes(@MediumTypeFlags int mediumTypes) {
        this.mMediumTypes = mediumTypes;
    }

    /**
     * Set TrustedTypes
     *
     * @param trustedTypes trustedTypes
     */
    public void setTrustedTypes(@TrustedTypeFlags int trustedTypes) {
        this.mTrustedTypes = trustedTypes;
    }

    /**
     * Convert to String
     *
     * @return String
     */
    @Override
    public String toString() {
        // Includes the device id and name in clear text.
        return "TrustedDeviceInfo{" + "mDeviceId='" + mDeviceId + '\'' + ", mDeviceType=" + mDeviceType
                + ", mDeviceName='" + mDeviceName + '\'' + ", mMediumTypes=" + mMediumTypes + ", mTrustedTypes="
                + mTrustedTypes + '}';
    }

    /**
     * The write order must match the Parcel constructor: string, int, string, int, int.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeInt(mDeviceType);
        dest.writeString(mDeviceName);
        dest.writeInt(mMediumTypes);
        dest.writeInt(mTrustedTypes);
    }

}
