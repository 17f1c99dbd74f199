/*
 * Carries handshake confirmation details: trust level, a comparison number, the connecting package
 * and its signature, the device platform type and the medium type. It is a plain Parcelable with a
 * fixed layout of six fields and no version or length prefix, so writer and reader must agree
 * exactly on field order. ConfirmInfoV2 holds the same six fields and converts to and from this
 * type.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 握手确认信息.
 */
public class ConfirmInfo implements Parcelable {

    /**
     * 可信等级.
     */
    private int mTrustLevel;

    /**
     * 数字对比信息.
     */
    @NonNull
    private String mComparisonNumber;

    /**
     * connect 侧包名.
     */
    @NonNull
    private String mAppPackage;

    /**
     * 签名信息.
     */
    @NonNull
    private String mAppSignature;
    private int mDevicePlatformType;
    private int mMediumType;

    public static final Creator<ConfirmInfo> CREATOR = new Creator<ConfirmInfo>() {
        @Override
        public ConfirmInfo createFromParcel(Parcel in) {
            return new ConfirmInfo(in);
        }

        @Override
        public ConfirmInfo[] newArray(int size) {
            return new ConfirmInfo[size];
        }
    };

    /**
     * Leaves all fields at Java defaults: 0 for the ints and null for the three strings.
     */
    public ConfirmInfo() {
    }

    public ConfirmInfo(int trustLevel, @NonNull String comparisonNumber, @NonNull String appPackage, @NonNull String appSignature, int devicePlatformType, int mediumType) {
        this.mTrustLevel = trustLevel;
        this.mComparisonNumber = comparisonNumber;
        this.mAppPackage = appPackage;
        this.mAppSignature = appSignature;
        this.mDevicePlatformType = devicePlatformType;
        this.mMediumType = mediumType;
    }

    /**
     * Reads in the order writeToParcel writes: an int, three strings, two ints. Without a version
     * prefix, a field added to one side only shifts every later read on the other.
     */
    public ConfirmInfo(Parcel in) {
        this.mTrustLevel = in.readInt();
        this.mComparisonNumber = in.readString();
        this.mAppPackage = in.readString();
        this.mAppSignature = in.readString();
        this.mDevicePlatformType = in.readInt();
        this.mMediumType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String getAppPackage() {
        return mAppPackage;
    }

    @NonNull
    public String getAppSignature() {
        return mAppSignature;
    }

    @NonNull
    public String getComparisonNumber() {
        return mComparisonNumber;
    }

    public int getDevicePlatformType() {
        return mDevicePlatformType;
    }

    public int getMediumType() {
        return mMediumType;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mTrustLevel);
        dest.writeString(mComparisonNumber);
        dest.writeString(mAppPackage);
        dest.writeString(mAppSignature);
        dest.writeInt(mDevicePlatformType);
        dest.writeInt(mMediumType);
    }
}
