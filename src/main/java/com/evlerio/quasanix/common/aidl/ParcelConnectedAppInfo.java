/*
 * Carries a connected app's name and current service type across a Binder call as a Parcelable,
 * with both fields written and read in one fixed order.
 */
package com.evlerio.quasanix.common.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelConnectedAppInfo implements Parcelable {
    public String AppName;
    public int mCurrentServiceType;

    public ParcelConnectedAppInfo() {
    }

    private ParcelConnectedAppInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads must match writeToParcel's order, string then int; reordering either side misaligns
     * the fields.
     */
    public void readFromParcel(Parcel in) {
        AppName = in.readString();
        mCurrentServiceType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AppName);
        dest.writeInt(mCurrentServiceType);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ParcelConnectedAppInfo> CREATOR = new Creator<ParcelConnectedAppInfo>() {
        @Override
        public ParcelConnectedAppInfo createFromParcel(Parcel in) {
            return new ParcelConnectedAppInfo(in);
        }

        @Override
        public ParcelConnectedAppInfo[] newArray(int size) {
            return new ParcelConnectedAppInfo[size];
        }
    };
}
