/*
 * A Parcelable set of criteria for matching peer devices: a medium-types int and three booleans
 * for same account, same group and same backup group. Builder fills one instance through
 * package-level static setters. The parcel form is the three booleans as single bytes followed by
 * the int, and the Parcel constructor reads them in that order. Until set, the flags are false and
 * the medium types are 0.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class DeviceFilter implements Parcelable {
    public static final Creator<DeviceFilter> CREATOR = new Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel in) {
            return new DeviceFilter(in);
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };
    /**
     * The explicit 0 equals the Java default; Builder overwrites it only when filterMediumTypes is
     * called.
     */
    private int mMediumTypes = 0;
    private boolean mSameAccount;
    private boolean mSameGroup;
    private boolean mSameNoGroup;

    private DeviceFilter() {
    }

    /**
     * Public, unlike the private constructors of the sibling classes. Any non-zero byte reads as
     * true, and the read order must stay in step with writeToParcel.
     */
    public DeviceFilter(Parcel in) {
        mSameAccount = in.readByte() != 0;
        mSameGroup = in.readByte() != 0;
        mSameNoGroup = in.readByte() != 0;
        mMediumTypes = in.readInt();
    }

    static void setMediumTypes(DeviceFilter filter, int mediumTypes) {
        filter.mMediumTypes = mediumTypes;
    }

    static void setSameAccount(DeviceFilter filter, boolean sameAccount) {
        filter.mSameAccount = sameAccount;
    }

    static void setSameGroup(DeviceFilter filter, boolean sameGroup) {
        filter.mSameGroup = sameGroup;
    }

    static void setSameNoGroup(DeviceFilter filter, boolean sameNoGroup) {
        filter.mSameNoGroup = sameNoGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMediumTypes() {
        return mMediumTypes;
    }

    public boolean getSameAccount() {
        return mSameAccount;
    }

    public boolean getSameGroup() {
        return mSameGroup;
    }

    public boolean getSameNoGroup() {
        return mSameNoGroup;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceFilter {" +
                "mMediumTypes=" + mMediumTypes +
                ", mSameAccount=" + mSameAccount +
                ", mSameGroup=" + mSameGroup +
                ", mSameNoGroup=" + mSameNoGroup +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes a 1 or 0 byte, which the Parcel constructor turns back by comparing
        // with 0.
        dest.writeByte(mSameAccount ? (byte) 1 : (byte) 0);
        dest.writeByte(mSameGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(mSameNoGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(mMediumTypes);
    }

    /**
     * build returns the one instance the builder owns, so setter calls made after build still
     * change that object.
     */
    public static class Builder {
        private final DeviceFilter mInfo = new DeviceFilter();

        public DeviceFilter build() {
            return mInfo;
        }

        /**
         * 过滤对端设备内部指定通道类型
         */
        public Builder filterMediumTypes(int mediumTypes) {
            // Replaces the stored value instead of ORing into it. For example, calling
            // filterMediumTypes(1) and then filterMediumTypes(2) leaves 2, not 3.
            DeviceFilter.setMediumTypes(mInfo, mediumTypes);
            return this;
        }

        /**
         * 过滤对端设备是已登录同一账号，默认值 false
         */
        public Builder filterSameAccount(boolean sameAccount) {
            DeviceFilter.setSameAccount(mInfo, sameAccount);
            return this;
        }

        /**
         * 过滤对端设备是同组设备，默认值 false
         */
        public Builder filterSameGroup(boolean sameGroup) {
            DeviceFilter.setSameGroup(mInfo, sameGroup);
            return this;
        }

        /**
         * 过滤对端设备是备用组设备，默认值 false
         */
        public Builder filterSameNoGroup(boolean sameNoGroup) {
            DeviceFilter.setSameNoGroup(mInfo, sameNoGroup);
            return this;
        }
    }
}
