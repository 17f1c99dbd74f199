package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * stopDiscovery Options
 */
public class StopDiscoveryOptions implements Parcelable {
    /**
     * Medium type defaults to 0, no bits set. The data type default is the discovery NORMAL type.
     */
    private int mMediumType;
    private int mDataType = DiscoveryOptions.DiscoveryDataType.NORMAL.getType();
    private boolean mIsStatic = false;

    /**
     * stopDiscovery options builder
     */
    public static class Builder {
        /**
         * build() returns this same instance, so setter calls after build() still change it.
         */
        private final StopDiscoveryOptions mOptions;

        public Builder() {
            mOptions = new StopDiscoveryOptions();
        }

        /**
         * build the options
         *
         * @return stopDiscoveryOptions
         */
        public StopDiscoveryOptions build() {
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
         * Set the transmission support methods
         *
         * @param mediumType Transmission support methods
         * @return Builder
         */
        public Builder setMediumType(int mediumType) {
            // Medium bits accumulate by OR: 4 then 1 gives 5. Passing 0 changes nothing.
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

    private StopDiscoveryOptions() {
    }

    /**
     * Reads medium type then data type, the order writeToParcel uses. The static flag is not
     * parceled, so an unparceled instance always has it false.
     */
    public StopDiscoveryOptions(Parcel in) {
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
        return "StopDiscoveryOptions{"
                + "mMediumType=" + mMediumType
                + ", mDataType=" + mDataType
                + ", mIsStatic=" + mIsStatic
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

    public static final Creator<StopDiscoveryOptions> CREATOR = new Creator<StopDiscoveryOptions>() {
        @Override
        public StopDiscoveryOptions createFromParcel(Parcel in) {
            return new StopDiscoveryOptions(in);
        }

        @Override
        public StopDiscoveryOptions[] newArray(int size) {
            return new StopDiscoveryOptions[size];
        }
    };
}
