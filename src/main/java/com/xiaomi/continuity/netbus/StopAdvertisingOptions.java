package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * stopAdvertising Options
 */
public class StopAdvertisingOptions implements Parcelable {
    /**
     * Medium type defaults to 0, no bits set. The data type default is the advertising NORMAL
     * type.
     */
    private int mMediumType;
    private int mDataType = AdvertisingOptions.AdvertisingDataType.NORMAL.getType();
    private boolean mIsStatic = false;

    /**
     * stopAdvertising options builder
     */
    public static class Builder {
        /**
         * build() hands out this same instance, so setter calls after build() still change it.
         */
        private final StopAdvertisingOptions mOptions;

        public Builder() {
            mOptions = new StopAdvertisingOptions();
        }

        /**
         * build the options
         *
         * @return stopAdvertisingOptions
         */
        public StopAdvertisingOptions build() {
            return mOptions;
        }

        /**
         * Set the data payload carried by the device in the broadcast
         *
         * @param advertisingDataType AdvertisingDataType
         * @return Builder
         */
        public Builder setDataType(@NonNull AdvertisingOptions.AdvertisingDataType
                                           advertisingDataType) {
            Objects.requireNonNull(advertisingDataType);
            mOptions.mDataType = advertisingDataType.getType();
            return this;
        }

        /**
         * Set the transmission support methods
         *
         * @param mediumType Transmission support methods
         * @return Builder
         */
        public Builder setMediumType(int mediumType) {
            // Medium bits accumulate by OR: 1 then 2 gives 3. Passing 0 changes nothing.
            mOptions.mMediumType |= mediumType;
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
    }

    private StopAdvertisingOptions() {
    }

    /**
     * Reads medium type then data type, the order writeToParcel uses. The static flag is not in
     * the parcel, so an unparceled instance always has it false.
     */
    public StopAdvertisingOptions(Parcel in) {
        mMediumType = in.readInt();
        mDataType = in.readInt();
        mIsStatic = false;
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
     * obtain mDataType
     *
     * @return mDataType
     */
    public int getDataType() {
        return mDataType;
    }

    /**
     * obtain mIsStatic
     *
     * @return mIsStatic
     */
    public boolean isStatic() {
        return mIsStatic;
    }

    @Override
    @NonNull
    public String toString() {
        return "StopAdvertisingOptions{"
                + "mMediumType=" + mMediumType
                + ", mDataType=" + mDataType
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
        // Only these two ints are written. Their order must match the Parcel constructor.
        dest.writeInt(mMediumType);
        dest.writeInt(mDataType);
    }

    public static final Creator<StopAdvertisingOptions> CREATOR = new Creator<StopAdvertisingOptions>() {
        @Override
        public StopAdvertisingOptions createFromParcel(Parcel in) {
            return new StopAdvertisingOptions(in);
        }

        @Override
        public StopAdvertisingOptions[] newArray(int size) {
            return new StopAdvertisingOptions[size];
        }
    };
}
