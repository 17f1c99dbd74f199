/*
 * Extended handshake confirmation that adds user data, raw system data, a SystemDataRtm object and
 * a device type to the six ConfirmInfo fields. Its Parcel form is versioned. The CREATOR expects a
 * length prefix and then the sender's version, and the reading constructor uses that version to
 * decide which trailing fields are present. Fields are only appended, each addition bumps the
 * version, and so peers on different versions can exchange records. The shorter constructors chain
 * into the ten-argument one, filling absent values with null or 0.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.SystemDataRtm;
import com.xiaomi.continuity.util.ParcelableUtil;

public class ConfirmInfoV2 implements Parcelable {
    /**
     * Current wire version, equal to verAddDeviceType, the highest of the verAdd constants;
     * writeToParcel always stamps this value.
     */
    private static final int localVer = 3;
    /**
     * Each verAdd constant is the first version whose stream contains that field; the reading
     * constructor compares remoteVer against them in ascending order.
     */
    private static final int verAddSystemData = 1;
    private static final int verAddSystemDataRtm = 2;
    private static final int verAddDeviceType = 3;

    public static final Creator<ConfirmInfoV2> CREATOR = new Creator<>() {
        @Override
        public ConfirmInfoV2 createFromParcel(Parcel in) {
            int dataSize = in.readInt();
            int dataBegin = in.dataPosition();
            int remoteVer = in.readInt();

            ConfirmInfoV2 info = new ConfirmInfoV2(in, remoteVer);

            // Jumping to the end of the recorded length lets this reader skip fields that a newer
            // sender appended after mDeviceType.
            in.setDataPosition(dataBegin + dataSize);
            return info;
        }

        @Override
        public ConfirmInfoV2[] newArray(int size) {
            return new ConfirmInfoV2[size];
        }
    };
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
    @Nullable
    private String mUserData;
    @Nullable
    private byte[] mSystemData;
    @Nullable
    private SystemDataRtm mSysDataRtm;
    private int mDeviceType;

    public ConfirmInfoV2() {
    }

    /**
     *
     * @param trustLevel 可信等级
     * @param comparisonNumber 数字对比
     * @param appPackage 应用包名
     * @param appSignature 应用签名
     * @param devicePlatformType 设备平台
     * @param mediumType 媒介
     * @param userData userData
     * @param systemData systemData
     */
    public ConfirmInfoV2(int trustLevel, @NonNull String comparisonNumber, @NonNull String appPackage, @NonNull String appSignature, int devicePlatformType, int mediumType, @Nullable String userData, @Nullable byte[] systemData) {
        // Leaves the SystemDataRtm null and the device type 0.
        this(trustLevel, comparisonNumber, appPackage, appSignature, devicePlatformType, mediumType, userData, systemData, null, 0);
    }

    /**
     *
     * @param trustLevel 可信等级
     * @param comparisonNumber 数字对比
     * @param appPackage 应用包名
     * @param appSignature 应用签名
     * @param devicePlatformType 设备平台
     * @param mediumType 媒介
     * @param userData userData
     * @param systemData systemData
     */
    public ConfirmInfoV2(int trustLevel, @NonNull String comparisonNumber, @NonNull String appPackage, @NonNull String appSignature, int devicePlatformType, int mediumType, @Nullable String userData, @Nullable byte[] systemData, final int deviceType) {
        this(trustLevel, comparisonNumber, appPackage, appSignature, devicePlatformType, mediumType, userData, systemData, null, deviceType);
    }

    public ConfirmInfoV2(int trustLevel, @NonNull String comparisonNumber, @NonNull String appPackage, @NonNull String appSignature, int devicePlatformType, int mediumType, @Nullable String userData, @Nullable byte[] systemData, @Nullable SystemDataRtm sysDataRtm, final int deviceType) {
        this.mTrustLevel = trustLevel;
        this.mComparisonNumber = comparisonNumber;
        this.mAppPackage = appPackage;
        this.mAppSignature = appSignature;
        this.mDevicePlatformType = devicePlatformType;
        this.mMediumType = mediumType;
        this.mUserData = userData;
        this.mSystemData = systemData;
        this.mSysDataRtm = sysDataRtm;
        this.mDeviceType = deviceType;
    }

    /**
     * Lifts an old ConfirmInfo; user data, system data and SystemDataRtm start null and the device
     * type is 0.
     */
    public ConfirmInfoV2(@NonNull ConfirmInfo info) {
        this(info.getTrustLevel(), info.getComparisonNumber(), info.getAppPackage(), info.getAppSignature(), info.getDevicePlatformType(), info.getMediumType(), null, null, null, 0);
    }

    /**
     * The first seven reads are unconditional because every version carries them. Example: a
     * sender at version 1 sent system data but no SystemDataRtm or device type, so mSysDataRtm
     * stays null and mDeviceType becomes 0; a sender at version 0 leaves mSystemData null too.
     */
    public ConfirmInfoV2(Parcel in, int remoteVer) {
        this.mTrustLevel = in.readInt();
        this.mComparisonNumber = in.readString();
        this.mAppPackage = in.readString();
        this.mAppSignature = in.readString();
        this.mDevicePlatformType = in.readInt();
        this.mMediumType = in.readInt();
        this.mUserData = in.readString();
        if (remoteVer >= verAddSystemData) {
            this.mSystemData = in.createByteArray();
        }
        if (remoteVer >= verAddSystemDataRtm) {
            this.mSysDataRtm = in.readParcelable(SystemDataRtm.class.getClassLoader());
        }
        if (remoteVer >= verAddDeviceType) {
            this.mDeviceType = in.readInt();
        } else {
            mDeviceType = 0;
        }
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

    /**
     * 获取设备类型.
     *
     * @return 设备类型
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    public int getMediumType() {
        return mMediumType;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    @Nullable
    public String getUserData() {
        return mUserData;
    }

    /**
     * The only setter; every other field is fixed once constructed or read.
     */
    public void setUserData(String userData) {
        mUserData = userData;
    }

    /**
     * Keeps only what ConfirmInfo can carry, dropping user data, system data, SystemDataRtm and
     * device type.
     */
    public ConfirmInfo toConfirmInfo() {
        return new ConfirmInfo(mTrustLevel, mComparisonNumber, mAppPackage, mAppSignature, mDevicePlatformType, mMediumType);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes every field, nulls included, so the order here must match the version checks in
        // the reading constructor.
        ParcelableUtil.writeToParcel(dest, flags, (d, f) -> {
            dest.writeInt(localVer);
            dest.writeInt(this.mTrustLevel);
            dest.writeString(this.mComparisonNumber);
            dest.writeString(this.mAppPackage);
            dest.writeString(this.mAppSignature);
            dest.writeInt(this.mDevicePlatformType);
            dest.writeInt(this.mMediumType);
            dest.writeString(this.mUserData);
            dest.writeByteArray(this.mSystemData);
            dest.writeParcelable(this.mSysDataRtm, f);
            dest.writeInt(mDeviceType);
        });
    }
}
