/*
 * Immutable value holding an app id, a platform type integer and a signature that can be passed
 * across processes as a Parcelable and compared by value. Instances come only from the two private
 * constructors: the null-checked one, and the one the CREATOR uses to rebuild an object from a
 * parcel written by writeToParcel.
 */
package com.xiaomi.continuity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class AppInfo implements Parcelable {
    private final String mAppId;
    private final int mPlatformType;
    private final String mSignature;

    private AppInfo(String appId, int platformType, String signature) {
        Objects.requireNonNull(appId, "appId must not be null");
        Objects.requireNonNull(signature, "signature must not be null");
        this.mAppId = appId;
        this.mPlatformType = platformType;
        this.mSignature = signature;
    }

    /**
     * Reads string, int, string in exactly the order writeToParcel writes them; reordering either
     * side shifts every later field and corrupts the rebuilt object.
     */
    private AppInfo(Parcel parcel) {
        mAppId = parcel.readString();
        mPlatformType = parcel.readInt();
        mSignature = parcel.readString();
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Equal only when id, signature and platform type all match, the same three fields hashCode
     * mixes, so equal objects share a hash.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AppInfo)) {
            return false;
        }
        AppInfo otherAppInfo = (AppInfo) other;
        if (!otherAppInfo.getAppId().equals(mAppId)) {
            return false;
        }
        if (!otherAppInfo.getSignature().equals(mSignature)) {
            return false;
        }
        return (otherAppInfo.getPlatformType() == mPlatformType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAppId, mPlatformType, mSignature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getPlatformType() {
        return mPlatformType;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppId);
        dest.writeInt(mPlatformType);
        dest.writeString(mSignature);
    }
}
