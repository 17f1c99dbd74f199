/*
 * Parcelable start-advertising settings: a medium-type bit mask, a data type defaulting to
 * NORMAL's int code, and a frequency stored as the enum ordinal of AdvertisingFrequency. Builder
 * fills one instance and build hands it out; the Parcel constructor reads the three ints in the
 * order writeToParcel writes them. StartAdvertisingOptionsV2 converts to and from this type field
 * by field.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 广播启动参数
 */
public final class StartAdvertisingOptions implements Parcelable {

    public static final Parcelable.Creator<StartAdvertisingOptions> CREATOR =
            new Parcelable.Creator<StartAdvertisingOptions>() {
                @Override
                public StartAdvertisingOptions createFromParcel(Parcel in) {
                    return new StartAdvertisingOptions(in);
                }

                @Override
                public StartAdvertisingOptions[] newArray(int size) {
                    return new StartAdvertisingOptions[size];
                }
            };
    private int mMediumType;
    /**
     * Objects built without setDataType still report NORMAL's code; a parcelled copy overwrites it
     * with whatever was sent.
     */
    private int mDataType = AdvertisingOptions.AdvertisingDataType.NORMAL.getType();
    /**
     * Left at 0 unless set, which is the ordinal of the first AdvertisingFrequency constant.
     */
    private int mFrequency;

    private StartAdvertisingOptions() {
    }

    private StartAdvertisingOptions(Parcel in) {
        mMediumType = in.readInt();
        mDataType = in.readInt();
        mFrequency = in.readInt();
    }

    /**
     * StartAdvertisingOptions对象的构造器.
     */
    public static class Builder {
        private final StartAdvertisingOptions mOptions;

        public Builder() {
            mOptions = new StartAdvertisingOptions();
        }

        /**
         * 构造完StartAdvertisingOptions
         *
         * @return StartAdvertisingOptions
         */
        public StartAdvertisingOptions build() {
            // Hands out the builder's own instance, so later setter calls on this builder still
            // change it.
            return mOptions;
        }

        /**
         * 设置广播数据类型
         *
         * @param dataType 广播数据类型
         * @return StartAdvertisingOptions.Builder
         */
        public StartAdvertisingOptions.Builder
                setDataType(@NonNull AdvertisingOptions.AdvertisingDataType dataType) {
            Objects.requireNonNull(dataType);

            mOptions.mDataType = dataType.getType();
            return this;
        }

        /**
         * 设置广播频率
         *
         * @param frequency 广播频率
         * @return StartAdvertisingOptions.Builder
         */
        public StartAdvertisingOptions.Builder setFrequency(@NonNull AdvertisingOptions.AdvertisingFrequency frequency) {
            Objects.requireNonNull(frequency);

            // Stores the position in the enum rather than a code, so reordering
            // AdvertisingFrequency constants changes what an existing value means, including
            // values already sent in a parcel.
            mOptions.mFrequency = frequency.ordinal();
            return this;
        }

        /**
         * 设置广播信道类型
         *
         * @param mediumType 广播信道类型
         * @return StartAdvertisingOptions.Builder
         */
        public StartAdvertisingOptions.Builder setMediumType(int mediumType) {
            // ORs bits in, so repeated calls accumulate, e.g. 1 then 4 gives 5; no call can clear
            // a bit.
            mOptions.mMediumType |= mediumType;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取广播数据类型
     *
     * @return 广播数据类型
     */
    public int getDataType() {
        return mDataType;
    }

    /**
     * 获取广播频率
     *
     * @return 广播频率
     */
    public int getFrequency() {
        return mFrequency;
    }

    /**
     * 获取广播信道类型
     *
     * @return 广播信道类型
     */
    public int getMediumType() {
        return mMediumType;
    }

    @NonNull
    @Override
    public String toString() {
        return "StartAdvertisingOptions{"
                + "mMediumType=" + mMediumType
                + ", mDataType=" + mDataType
                + ", mFrequency=" + mFrequency
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format and must match the Parcel constructor.
        dest.writeInt(mMediumType);
        dest.writeInt(mDataType);
        dest.writeInt(mFrequency);
    }
}
