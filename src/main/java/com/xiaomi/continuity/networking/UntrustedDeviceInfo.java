package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of a discovered untrusted device. mMediumTypes is a bit set of the
 * MEDIUM_TYPES_* flags.
 */
public class UntrustedDeviceInfo implements Parcelable {

    private String mDeviceId;

    private int mDeviceType;

    private String mDeviceName;

    private int mMediumTypes;

    /**
     * Each flag is a single bit and flags combine by OR, e.g. 0x82 carries both BLE and WLAN.
     */
    public static final int MEDIUM_TYPES_BLE = 0x02;

    public static final int MEDIUM_TYPES_WLAN = 0x80;

    /**
     * empty constructor
     */
    public UntrustedDeviceInfo() {
    }

    /**
     * protected constructor used for Parcelable
     *
     * @param in parcel
     */
    protected UntrustedDeviceInfo(Parcel in) {
        // Order must match writeToParcel: id, type, name, medium types. IUntrustedDeviceListener
        // reads this object inline after its null marker, so changing the order here changes that
        // wire format too.
        mDeviceId = in.readString();
        mDeviceType = in.readInt();
        mDeviceName = in.readString();
        mMediumTypes = in.readInt();
    }

    public static final Creator<UntrustedDeviceInfo> CREATOR =
            new Creator<UntrustedDeviceInfo>() {
        @Override
        public UntrustedDeviceInfo createFromParcel(Parcel in) {
            return new UntrustedDeviceInfo(in);
        }

        @Override
        public UntrustedDeviceInfo[] newArray(int size) {
            return new UntrustedDeviceInfo[size];
        }
    };

    /**
     * getter for {@link UntrustedDeviceInfo#mDeviceId} field, which is the device id for
     * {@link UntrustedDeviceInfo}
     *
     * @return Device Id
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * getter for {@link UntrustedDeviceInfo#mDeviceType} field, which is the device type for
     * {@link UntrustedDeviceInfo}
     *
     * @return Device Type
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * getter for {@link UntrustedDeviceInfo#mDeviceName} field, which is the device name for
     * {@link UntrustedDeviceInfo}
     *
     * @return Device Name
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * getter for {@link UntrustedDeviceInfo#mMediumTypes} field, which is the medium types for
     * {@link UntrustedDeviceInfo}
     *
     * @return medium types
     */
    public int getMediumTypes() {
        return mMediumTypes;
    }

    /**
     * setter for device id
     *
     * @param deviceId Device Id
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * setter for device type
     *
     * @param deviceType Device Type
     */
    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * setter for device name
     *
     * @param deviceName Device Name
     */
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * set medium type
     *
     * @param mediumType medum types
     */
    public void setMediumTypes(int mediumType) {
        // Replaces the whole bit set. To add a medium, OR its flag into the current value.
        this.mMediumTypes = mediumType;
    }

    /**
     * helper function to determine if ble is supported
     * @return boolean
     */
    public boolean hasBle() {
        // Tests one bit and ignores the others. For example, 0x80 gives hasBle false and hasWlan
        // true, and 0x82 makes both true.
        return (mMediumTypes & MEDIUM_TYPES_BLE) == MEDIUM_TYPES_BLE;
    }

    /**
     *  helper function to determine if wlan is supported
     * @return boolean
     */
    public boolean hasWlan() {
        return (mMediumTypes & MEDIUM_TYPES_WLAN) == MEDIUM_TYPES_WLAN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. Both strings may be null.
        dest.writeString(mDeviceId);
        dest.writeInt(mDeviceType);
        dest.writeString(mDeviceName);
        dest.writeInt(mMediumTypes);
    }

    @Override
    public String toString() {
        return "unTrustedDeviceInfo{" + "mDeviceId='" + mDeviceId + "', mDeviceType=" + mDeviceType
                + ", mDeviceName='" + mDeviceName + "', mMediumTypes=" + mMediumTypes
                + "}";
    }


}
