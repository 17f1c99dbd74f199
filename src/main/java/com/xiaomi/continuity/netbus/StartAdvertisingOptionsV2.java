/*
 * Extended start-advertising settings that add wait-for-environment, screen-off, fixed-frequency
 * and an extension bit-mask flag to the three fields of StartAdvertisingOptions, and convert to
 * and from that type. Parcelling is versioned: writeToParcel hands ParcelableUtil a lambda that
 * writes a version int and then the fields, and CREATOR reads a leading size, parses the fields,
 * then jumps past the whole block so unread trailing data is skipped. The version decides whether
 * mAdvExtFlag is present.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

import java.util.Objects;

/**
 * 广播启动参数
 */
public final class StartAdvertisingOptionsV2 implements Parcelable {

    public static final Parcelable.Creator<StartAdvertisingOptionsV2> CREATOR =
            new Parcelable.Creator<StartAdvertisingOptionsV2>() {
                @Override
                public StartAdvertisingOptionsV2 createFromParcel(Parcel in) {
                    // The size counts the bytes after this int; remembering the position lets the
                    // reader land on the end of the block even if a newer writer appended fields
                    // this class does not read.
                    int parcelableSize = in.readInt();
                    int curDataPosition = in.dataPosition();
                    StartAdvertisingOptionsV2 startAdvOpt = new StartAdvertisingOptionsV2(in);
                    in.setDataPosition(curDataPosition + parcelableSize);

                    return startAdvOpt;
                }

                @Override
                public StartAdvertisingOptionsV2[] newArray(int size) {
                    return new StartAdvertisingOptionsV2[size];
                }
            };
    /**
     * Version written at the head of each parcelled block.
     */
    private static final int localVer = 1;
    /**
     * Lowest version whose block carries mAdvExtFlag.
     */
    private static final int verStartAdvOpt = 1;

    private int mMediumType;
    private int mDataType = AdvertisingOptions.AdvertisingDataType.NORMAL.getType();
    private int mFrequency;
    // whether advertising should wait for the environment to be satisfied
    private boolean mWaitForEnvSatisfied = false;
    // whether advertising should work when device is screen off.
    private boolean mWorkWhenScreenOff = false;
    // fixed frequency when advertising or not
    private boolean mIsStatic = false;

    // Extension field, bitmask
    private int mAdvExtFlag = 0;

    private StartAdvertisingOptionsV2() {

    }

    private StartAdvertisingOptionsV2(Parcel in) {
        int accSize;
        // The version int written as localVer; a block with a version below 1 ends before the
        // extension flag, which then stays 0.
        accSize = in.readInt();
        mMediumType = in.readInt();
        mDataType = in.readInt();
        mFrequency = in.readInt();
        mWaitForEnvSatisfied = in.readByte() != 0;
        mWorkWhenScreenOff = in.readByte() != 0;
        // The fixed-frequency flag is not among the parcelled fields, so every unparcelled copy
        // reports false.
        mIsStatic = false;
        if (accSize >= verStartAdvOpt) {
            mAdvExtFlag = in.readInt();
        }
    }

    public int getAdvExtFlag() {
        return this.mAdvExtFlag;
    }

    public int getDataType() {
        return mDataType;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public int getMediumType() {
        return mMediumType;
    }

    public boolean isStatic() {
        return mIsStatic;
    }

    public boolean isWaitForEnvSatisfied() {
        return mWaitForEnvSatisfied;
    }

    public boolean isWorkWhenScreenOff() {
        return mWorkWhenScreenOff;
    }

    /**
     * Copies the three shared fields from a V1 object and sets every V2-only field to its default;
     * a null optV1 throws NullPointerException.
     */
    public StartAdvertisingOptionsV2(StartAdvertisingOptions optV1) {
        mMediumType = optV1.getMediumType();
        mDataType = optV1.getDataType();
        mFrequency = optV1.getFrequency();
        // for default
        mWaitForEnvSatisfied = false;
        mWorkWhenScreenOff = false;
        mIsStatic = false;
        mAdvExtFlag = 0;
    }

    /**
     * return a start advertising options V1 from v2
     * @return StartAdvertisingOptions
     */
    @NonNull
    public StartAdvertisingOptions toStartAdvertisingOptions() {
        // Keeps only medium, data type and frequency; setMediumType ORs into a fresh zero mask so
        // the bits carry over unchanged, and mFrequency indexes values(), mirroring setFrequency
        // storing the ordinal, so an out-of-range value throws.
        return new StartAdvertisingOptions.Builder()
                .setMediumType(mMediumType)
                .setDataType(AdvertisingOptions.AdvertisingDataType.valueOf(mDataType))
                .setFrequency(AdvertisingOptions.AdvertisingFrequency.values()[mFrequency])
                .build();
    }

    /**
     * StartAdvertisingOptionsV2.Builder.
     */
    public static class Builder {
        private final StartAdvertisingOptionsV2 mOptions;

        public Builder() {
            mOptions = new StartAdvertisingOptionsV2();
        }

        /**
         * Same seeding as the copy constructor; later setters can still change any field.
         */
        public Builder(StartAdvertisingOptions optV1) {
            mOptions = new StartAdvertisingOptionsV2();
            // only copy value from v1
            mOptions.mMediumType = optV1.getMediumType();
            mOptions.mDataType = optV1.getDataType();
            mOptions.mFrequency = optV1.getFrequency();
        }

        public Builder setWaitForEnvSatisfied(boolean isWaitForEnvSatisfied) {
            mOptions.mWaitForEnvSatisfied = isWaitForEnvSatisfied;
            return this;
        }

        public Builder setWorkWhenScreenOff(boolean isWorkWhenScreenOff) {
            mOptions.mWorkWhenScreenOff = isWorkWhenScreenOff;
            return this;
        }

        /**
         * set whether advertising uses a fixed frequency
         * @param isStatic true: a fixed adv freq; false: default behaviour.
         * @return Builder
         */
        public Builder setStatic(boolean isStatic) {
            mOptions.mIsStatic = isStatic;
            return this;
        }

        /**
         * Set the extension flag, which is bitmask, add up the flag you need.
         *
         * @param flag the flag you need, bitmask
         * @return Builder
         */
        public Builder setAdvExtFlag(int flag) {
            // Replaces the whole flag value rather than ORing it in, unlike setMediumType, so
            // callers must pass the combined bits in one call.
            mOptions.mAdvExtFlag = flag;
            return this;
        }

        /**
         * 构造完StartAdvertisingOptionsV2
         *
         * @return StartAdvertisingOptionsV2
         */
        public StartAdvertisingOptionsV2 build() {
            // Returns the builder's own instance, not a copy.
            return mOptions;
        }

        /**
         * 设置广播数据类型
         *
         * @param dataType 广播数据类型
         * @return Builder
         */
        public Builder
                setDataType(@NonNull AdvertisingOptions.AdvertisingDataType dataType) {
            Objects.requireNonNull(dataType);

            mOptions.mDataType = dataType.getType();
            return this;
        }

        /**
         * 设置广播频率
         *
         * @param frequency 广播频率
         * @return Builder
         */
        public Builder setFrequency(@NonNull AdvertisingOptions.AdvertisingFrequency frequency) {
            Objects.requireNonNull(frequency);

            // Stored as the enum ordinal, the form toStartAdvertisingOptions indexes back into
            // values().
            mOptions.mFrequency = frequency.ordinal();
            return this;
        }

        /**
         * 设置广播信道类型
         *
         * @param mediumType 广播信道类型
         * @return Builder
         */
        public Builder setMediumType(int mediumType) {
            // ORs bits in; repeated calls accumulate and none clears a bit.
            mOptions.mMediumType |= mediumType;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "StartAdvertisingOptionsV2{"
                + "mMediumType=" + mMediumType
                + ", mDataType=" + mDataType
                + ", mFrequency=" + mFrequency
                + ", mWaitForEnvSatisfied=" + mWaitForEnvSatisfied
                + ", mIsStatic=" + mIsStatic
                + ", mWorkWhenScreenOff=" + mWorkWhenScreenOff
                + ", mAdvExtFlag=" + mAdvExtFlag
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // versioned payload, read back by CREATOR
        ParcelableUtil.writeToParcel(dest, flags, (parcel, flag) -> {
            // Write order must match the Parcel constructor: version, three ints, two bytes, then
            // the extension flag; mIsStatic is not written.
            dest.writeInt(localVer);
            dest.writeInt(mMediumType);
            dest.writeInt(mDataType);
            dest.writeInt(mFrequency);
            dest.writeByte(mWaitForEnvSatisfied ? (byte) 1 : 0);
            dest.writeByte(mWorkWhenScreenOff ? (byte) 1 : 0);
            dest.writeInt(mAdvExtFlag);
        });
    }
}
