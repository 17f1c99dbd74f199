/*
 * Holds a device id and a pin code and passes them across Binder as a Parcelable: writeToParcel
 * writes the two strings, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

public class BindOptions implements Parcelable {

    private String mDeviceId;

    private String mPinCode;


    /**
     * Constructor
     */
    public BindOptions() {
    }

    /**
     * protected constructor for parcelable
     *
     * @param in parcelable
     */
    protected BindOptions(Parcel in) {
        // Must read in the order writeToParcel writes, device id then pin code; a mismatch would
        // silently swap the two values.
        mDeviceId = in.readString();
        mPinCode = in.readString();
    }

    /**
     * Used by the Binder framework to rebuild instances; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<BindOptions> CREATOR = new Creator<BindOptions>() {
        @Override
        public BindOptions createFromParcel(Parcel in) {
            return new BindOptions(in);
        }

        @Override
        public BindOptions[] newArray(int size) {
            return new BindOptions[size];
        }
    };

    /**
     * getter for deviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * getter for pinCode
     *
     * @return pinCode
     */
    public String getPinCode() {
        return mPinCode;
    }

    /**
     * set deviceId
     *
     * @param mDeviceId deviceId
     */
    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    /**
     * set pinCode
     *
     * @param mPinCode pinCode
     */
    public void setPinCode(String mPinCode) {
        this.mPinCode = mPinCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mPinCode);
    }

    @Override
    public String toString() {
        // The pin code appears in the text as given, and a null field prints as null.
        return "BindOptions" + "{deviceId =" + mDeviceId + "', pinCode=" + mPinCode + "}";
    }
}
