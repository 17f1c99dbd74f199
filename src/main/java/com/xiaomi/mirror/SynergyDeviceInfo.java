/*
 * Holds a synergy device's id and display name in a Bundle that travels through a Parcel. The
 * getters read the two package-private keys. getBundle hands out a copy, so outside code can't
 * change an instance after it is built.
 */
package com.xiaomi.mirror;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SynergyDeviceInfo implements Parcelable {
    static final String KEY_ID = "id";
    static final String KEY_DISPLAY_NAME = "display_name";

    public static final Parcelable.Creator<SynergyDeviceInfo> CREATOR =
            new Parcelable.Creator<SynergyDeviceInfo>() {

                @Override
                public SynergyDeviceInfo createFromParcel(Parcel source) {
                    return new SynergyDeviceInfo(source);
                }

                @Override
                public SynergyDeviceInfo[] newArray(int size) {
                    return new SynergyDeviceInfo[size];
                }
            };
    /**
     * Stays empty for the no-argument constructor, so both getters then return null.
     */
    private Bundle mBundle = new Bundle();

    public SynergyDeviceInfo() {
    }

    public SynergyDeviceInfo(Parcel parcel) {
        mBundle = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mBundle);
    }

    public Bundle getBundle() {
        // A new Bundle copy keeps the caller's puts from reaching mBundle. This differs from the
        // other info classes, which return their live Bundle.
        return new Bundle(mBundle);
    }

    public String getDeviceId() {
        // Bundle.getString returns null when the key is absent.
        return mBundle.getString(KEY_ID);
    }

    public String getDisplayName() {
        return mBundle.getString(KEY_DISPLAY_NAME);
    }

    @Override
    public String toString() {
        return "SynergyDeviceInfo{" +
                "mBundle=" + mBundle +
                '}';
    }
}
