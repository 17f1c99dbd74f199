package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

import java.util.Objects;

/**
 * netbus discovery options
 */
public final class StartDiscoveryOptionsV2 implements Parcelable {
    // local version
    private static final int localVer = 2;

    // version add range info
    private static final int verAddRange = 1;

    // version add privacy security and extenal flag
    private static final int verAddPrivacySecurityAndExtFlag = 2;

    /**
     * Each initializer below is also the value kept when a parcel from an older writer lacks that
     * field. Range strategy and auto scan period are enum ordinals, and the rest are 0 or false.
     */
    private int mMediumType;
    private int mFrequency;
    private int mDataType = DiscoveryOptions.DiscoveryDataType.NORMAL.getType();
    private boolean mSameAccount;
    private boolean mRealtimeDiscovery;

    private boolean mSameGroup;
    private boolean mSameNoGroup;
    private boolean mWaitForEnvSatisfied = false;

    private boolean mWorkWhenScreenOff = false;

    /**
     * mIsStatic is not written to the parcel, and the parcel constructor sets it to false, so it
     * holds only on the object where it was set.
     */
    private boolean mIsStatic = false;
    private int mRangeStrategy = DiscoveryOptions.DiscoveryRangeStrategy.NONE.ordinal();
    private int mRangeGearType = 0;

    private int mPrivacySecurity = 0;
    private int mDiscExtFlag = 0;
    private int mDiscAutoScanPeriod = DiscoveryOptions.DiscoveryAutoScanPeriod.NONE.ordinal();

    /**
     * startDiscovery options builder
     */
    public static class Builder {
        /**
         * build() returns this same instance every time, so later setter calls also change options
         * already returned.
         */
        private final StartDiscoveryOptionsV2 mOptions;

        public Builder() {
            mOptions = new StartDiscoveryOptionsV2();
        }

        /**
         * Only the seven fields that StartDiscoveryOptions has are copied. The V2-only fields keep
         * their initializer defaults. A null options throws NullPointerException on the first
         * getter.
         */
        public Builder(StartDiscoveryOptions options) {
            mOptions = new StartDiscoveryOptionsV2();
            mOptions.mMediumType = options.getMediumType();
            mOptions.mDataType = options.getDataType();
            mOptions.mFrequency = options.getFrequency();
            mOptions.mSameAccount = options.isSameAccount();
            mOptions.mSameGroup = options.isSameGroup();
            mOptions.mSameNoGroup = options.isSameNoGroup();
            mOptions.mRealtimeDiscovery = options.isRealtimeDiscovery();
        }

        /**
         * build the options
         *
         * @return startDiscoveryOptions
         */
        public StartDiscoveryOptionsV2 build() {
            return mOptions;
        }

        /**
         * Set the data payload carried by the device in the broadcast
         *
         * @param discoveryDataType DiscoveryDataType
         * @return Builder
         */
        public Builder setDataType(@NonNull DiscoveryOptions.DiscoveryDataType discoveryDataType) {
            Objects.requireNonNull(discoveryDataType);
            mOptions.mDataType = discoveryDataType.getType();
            return this;
        }

        /**
         * Set discovery auto scan period
         *
         * @param discAutoScanPeriod discovery auto scan period
         * @return Builder
         */
        public Builder setDiscAutoScanPeriod(@NonNull DiscoveryOptions.DiscoveryAutoScanPeriod discAutoScanPeriod) {
            // Stored as an ordinal. A null period throws NullPointerException from ordinal().
            mOptions.mDiscAutoScanPeriod = discAutoScanPeriod.ordinal();
            return this;
        }

        /**
         * Discovery ext flag
         *
         * @param discExtFlag Discover extFlag
         * @return Builder
         */
        public Builder setDiscExtFlag(int discExtFlag) {
            mOptions.mDiscExtFlag = discExtFlag;
            return this;
        }

        /**
         * Discovery frequency e.g. interval
         *
         * @param discoveryFrequency Discover frequency level
         * @return Builder
         */
        public Builder setFrequency(@NonNull DiscoveryOptions.DiscoveryFrequency discoveryFrequency) {
            Objects.requireNonNull(discoveryFrequency);
            mOptions.mFrequency = discoveryFrequency.ordinal();
            return this;
        }

        /**
         * Set the transmission support methods
         *
         * @param mediumType Transmission support methods
         * @return Builder
         */
        public Builder setMediumType(int mediumType) {
            // Medium bits are OR-ed in, so repeated calls add up, e.g. 2 then 8 gives 10. The
            // builder cannot clear a bit once set.
            mOptions.mMediumType |= mediumType;
            return this;
        }

        /**
         * Discovery privacy security
         *
         * @param privacySecurity privacy security
         * @return Builder
         */
        public Builder setPrivacySucurity(int privacySecurity) {
            mOptions.mPrivacySecurity = privacySecurity;
            return this;
        }

        /**
         * Set the range gear type
         *
         * @param gearType the range gear type
         * @return Builder
         */
        public Builder setRangeGearType(int gearType) {
            mOptions.mRangeGearType = gearType;
            return this;
        }

        /**
         * Set the range strategy
         *
         * @param rangeStrategy the range strategy
         * @return Builder
         */
        public Builder setRangeStrategy(@NonNull DiscoveryOptions.DiscoveryRangeStrategy rangeStrategy) {
            Objects.requireNonNull(rangeStrategy);
            // Stored as an ordinal, so the DiscoveryRangeStrategy constant order is part of the
            // parceled form.
            mOptions.mRangeStrategy = rangeStrategy.ordinal();
            return this;
        }

        /**
         * DiscoverByAccount(default/whether to discoverByAccount)
         *
         * @param sameAccount discoverByAccount
         * @return Builder
         */
        public Builder setSameAccount(boolean sameAccount) {
            mOptions.mSameAccount = sameAccount;
            return this;
        }

        /**
         * discoverByGroup
         *
         * @param sameGroup discoverByGroup
         * @return Builder
         */
        public Builder setSameGroup(boolean sameGroup) {
            mOptions.mSameGroup = sameGroup;
            return this;
        }

        /**
         * discoverByNoGroup
         *
         * @param sameNoGroup discoverByNoGroup
         * @return Builder
         */
        public Builder setSameNoGroup(boolean sameNoGroup) {
            mOptions.mSameNoGroup = sameNoGroup;
            return this;
        }

        /**
         * setRealtimeDiscovery
         *
         * @param mRealtime setRealtimeDiscovery
         * @return Builder
         */
        public Builder setRealtimeDiscovery(boolean mRealtime) {
            mOptions.mRealtimeDiscovery = mRealtime;
            return this;
        }

        /**
         * set wait for env satisfied
         *
         * @param minStart set wait for env satified
         * @return Builder
         */
        public Builder setWaitForEnvSatisfied(boolean minStart) {
            mOptions.mWaitForEnvSatisfied = minStart;
            return this;
        }

        /**
         * setStatic
         *
         * @param isStatic setStatic
         * @return Builder
         */
        public Builder setStatic(boolean isStatic) {
            mOptions.mIsStatic = isStatic;
            return this;
        }

        /**
         * set work when screen off
         *
         * @param workWhenScreenOff set work when screen off
         * @return Builder
         */
        public Builder setWorkWhenScreenOff(boolean workWhenScreenOff) {
            mOptions.mWorkWhenScreenOff = workWhenScreenOff;
            return this;
        }
    }

    private StartDiscoveryOptionsV2() {
    }

    /**
     * verServ is the version the writer put first. Fields up to the screen-off flag are read for
     * any version. The range pair is read only from version 1 on, and privacy, ext flag and auto
     * scan period only from version 2 on. For example, a version 1 parcel fills the range pair but
     * leaves privacy 0, ext flag 0 and auto scan at the NONE ordinal. Fields a newer writer
     * appends after these are not read here; CREATOR skips them.
     */
    private StartDiscoveryOptionsV2(Parcel in) {
        int verServ = in.readInt();
        mMediumType = in.readInt();
        mDataType = in.readInt();
        mFrequency = in.readInt();
        mSameAccount = in.readByte() != 0;
        mSameGroup = in.readByte() != 0;
        mSameNoGroup = in.readByte() != 0;
        mRealtimeDiscovery = in.readByte() != 0;
        mWaitForEnvSatisfied = in.readByte() != 0;
        mWorkWhenScreenOff = in.readByte() != 0;
        // The static flag is never carried in the parcel.
        mIsStatic = false;

        if (verServ >= verAddRange) {
            mRangeStrategy = in.readInt();
            mRangeGearType = in.readInt();
        }

        if (verServ >= verAddPrivacySecurityAndExtFlag) {
            mPrivacySecurity = in.readInt();
            mDiscExtFlag = in.readInt();
            mDiscAutoScanPeriod = in.readInt();
        }
    }

    /**
     * constructor for converting StartDiscoveryOptions
     *
     * @param options StartDiscoveryOptions
     */
    public StartDiscoveryOptionsV2(StartDiscoveryOptions options) {
        // Range strategy and gear type are not assigned here, so they keep their initializer
        // values, the NONE ordinal and 0.
        mMediumType = options.getMediumType();
        mDataType = options.getDataType();
        mFrequency = options.getFrequency();
        mSameAccount = options.isSameAccount();
        mSameGroup = options.isSameGroup();
        mSameNoGroup = options.isSameNoGroup();
        mRealtimeDiscovery = options.isRealtimeDiscovery();

        mWaitForEnvSatisfied = false;
        mWorkWhenScreenOff = false;

        mIsStatic = false;
        mPrivacySecurity = 0;
        mDiscExtFlag = 0;
        mDiscAutoScanPeriod = DiscoveryOptions.DiscoveryAutoScanPeriod.NONE.ordinal();
    }

    /**
     * obtain mMediumType
     *
     * @return mMediumType
     */
    public int getMediumType() {
        return mMediumType;
    }

    /**
     * obtain mFrequency
     *
     * @return mFrequency
     */
    public int getFrequency() {
        return mFrequency;
    }

    /**
     * obtain mDataType
     *
     * @return mDataType
     */
    public int getDataType() {
        return mDataType;
    }

    /**
     * obtain mSameAccount
     *
     * @return mSameAccount
     */
    public boolean isSameAccount() {
        return mSameAccount;
    }

    /**
     * obtain isSameGroup
     *
     * @return isSameGroup
     */
    public boolean isSameGroup() {
        return mSameGroup;
    }

    /**
     * obtain isSameNoGroup
     *
     * @return isSameNoGroup
     */
    public boolean isSameNoGroup() {
        return mSameNoGroup;
    }

    /**
     * obtain isRealtimeDiscovery
     *
     * @return isRealtimeDiscovery
     */
    public boolean isRealtimeDiscovery() {
        return mRealtimeDiscovery;
    }

    /**
     * obtain mWaitForEnvSatisfied
     *
     * @return mWaitForEnvSatisfied
     */
    public boolean isWaitForEnvSatisfied() {
        return mWaitForEnvSatisfied;
    }

    /**
     * obtain mWorkWhenScreenOff
     *
     * @return mWorkWhenScreenOff
     */
    public boolean isWorkWhenScreenOff() {
        return mWorkWhenScreenOff;
    }

    /**
     * obtain mIsStatic
     *
     * @return mIsStatic
     */
    public boolean isStatic() {
        return mIsStatic;
    }

    /**
     * obtain mRangeStrategy
     *
     * @return mRangeStrategy
     */
    public int getRangingStrategy() {
        return mRangeStrategy;
    }

    /**
     * obtain mRangeGearType
     *
     * @return mRangeGearType
     */
    public int getRangeGearType() {
        return mRangeGearType;
    }

    /**
     * obtain mPrivacySecurity
     *
     * @return mPrivacySecurity
     */
    public int getPrivacySecurity() {
        return mPrivacySecurity;
    }

    /**
     * obtain mDiscExtFlag
     *
     * @return mDiscExtFlag
     */
    public int getDiscExtFlag() {
        return mDiscExtFlag;
    }

    /**
     * obtain mDiscAutoScanPeriod
     *
     * @return mDiscAutoScanPeriod
     */
    public int getDiscAutoScanPeriod() {
        return mDiscAutoScanPeriod;
    }

    /**
     * convert StartDiscoveryOptionsV2 to toStartDiscoveryOptions
     *
     * @return StartDiscoveryOptions
     */
    @NonNull
    public StartDiscoveryOptions toStartDiscoveryOptions() {
        // Only the fields StartDiscoveryOptions has survive, and the V2-only settings are dropped.
        // values()[mFrequency] throws ArrayIndexOutOfBoundsException when mFrequency is negative
        // or not below the number of DiscoveryFrequency constants. OR-ing mMediumType into a fresh
        // builder's 0 keeps it unchanged.
        return new StartDiscoveryOptions.Builder()
                .setMediumType(mMediumType)
                .setDataType(DiscoveryOptions.DiscoveryDataType.valueOf(mDataType))
                .setFrequency(DiscoveryOptions.DiscoveryFrequency.values()[mFrequency])
                .setSameAccount(mSameAccount)
                .setSameGroup(mSameGroup)
                .setSameNoGroup(mSameNoGroup)
                .setRealtimeDiscovery(mRealtimeDiscovery)
                .build();
    }

    @Override
    @NonNull
    public String toString() {
        return "StartDiscoveryOptionsV2{"
                + "mMediumType=" + mMediumType
                + ", mFrequency=" + mFrequency
                + ", mDataType=" + mDataType
                + ", mSameAccount=" + mSameAccount
                + ", mRealtime=" + mRealtimeDiscovery
                + ", mWaitForEnvSatisfied=" + mWaitForEnvSatisfied
                + ", mIsStatic=" + mIsStatic
                + ", mWorkWhenScreenOff=" + mWorkWhenScreenOff
                + ", mRangeStrategy=" + mRangeStrategy
                + ", mRangeGearType=" + mRangeGearType
                + ", mPrivacySecurity=" + mPrivacySecurity
                + ", mDiscExtFlag=" + mDiscExtFlag
                + ", mDiscAutoScanPeriod=" + mDiscAutoScanPeriod
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flatten to Parcel
     *
     * @param dest  Parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads a length int before this body and then jumps past the body by that length.
        // The body starts with localVer so the parcel constructor can decide which optional groups
        // are present.
        ParcelableUtil.writeToParcel(dest, flags, (parcel, f) -> {
            // A new field goes after the last one written, with localVer raised and a matching
            // version check added in the parcel constructor. Readers with an older version stop
            // before it.
            dest.writeInt(localVer);
            dest.writeInt(mMediumType);
            dest.writeInt(mDataType);
            dest.writeInt(mFrequency);
            dest.writeByte((byte) (mSameAccount ? 1 : 0));
            dest.writeByte((byte) (mSameGroup ? 1 : 0));
            dest.writeByte((byte) (mSameNoGroup ? 1 : 0));
            dest.writeByte((byte) (mRealtimeDiscovery ? 1 : 0));
            // versioned member
            dest.writeByte((byte) (mWaitForEnvSatisfied ? 1 : 0));
            dest.writeByte((byte) (mWorkWhenScreenOff ? 1 : 0));
            // add range info
            dest.writeInt(mRangeStrategy);
            dest.writeInt(mRangeGearType);
            // version add privacy security and extenal flag
            dest.writeInt(mPrivacySecurity);
            dest.writeInt(mDiscExtFlag);
            dest.writeInt(mDiscAutoScanPeriod);
        });
    }

    public static final Creator<StartDiscoveryOptionsV2> CREATOR = new Creator<StartDiscoveryOptionsV2>() {
        @Override
        public StartDiscoveryOptionsV2 createFromParcel(Parcel in) {
            // len is the body size in bytes and pos is where the body starts. After reading, the
            // position is moved to pos + len, so anything a newer writer appended is skipped and
            // the next item in the same parcel is read from the right offset. For example, if the
            // writer appended 8 extra bytes, the constructor stops 8 bytes short and
            // setDataPosition jumps over them.
            int len = in.readInt();
            int pos = in.dataPosition();
            StartDiscoveryOptionsV2 startDiscoveryOptionsV2 = new StartDiscoveryOptionsV2(in);
            in.setDataPosition(pos + len);
            return startDiscoveryOptionsV2;
        }

        @Override
        public StartDiscoveryOptionsV2[] newArray(int size) {
            return new StartDiscoveryOptionsV2[size];
        }
    };
}
