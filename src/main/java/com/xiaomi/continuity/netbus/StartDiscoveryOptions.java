/*
 * Holds the settings for starting device discovery and carries them between processes as a
 * Parcelable. The settings are a medium bit mask, a data type code, a frequency ordinal and four
 * boolean filters. Callers fill a single instance through Builder, whose setters write its fields
 * directly, and build hands back that same instance. writeToParcel flattens the fields as three
 * ints followed by four bytes. CREATOR passes the parcel to the private reading constructor, which
 * must consume those values in the identical order.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * netbus discovery options
 */
public final class StartDiscoveryOptions implements Parcelable {
    /**
     * Bit mask accumulated by Builder.setMediumType; a bit set through the builder is never
     * cleared.
     */
    private int mMediumType;
    /**
     * Ordinal of a DiscoveryFrequency constant, so reordering that enum changes what a stored or
     * parceled value means.
     */
    private int mFrequency;
    /**
     * Holds the code returned by DiscoveryDataType.getType(), not an ordinal; it is NORMAL's code
     * unless setDataType is called.
     */
    private int mDataType;
    private boolean mSameAccount;
    private boolean mRealtimeDiscovery;

    private boolean mSameGroup;
    private boolean mSameNoGroup;

    /**
     * startDiscovery options builder
     */
    public static class Builder {
        /**
         * The one instance that every setter mutates and that build returns.
         */
        private final StartDiscoveryOptions mOptions;

        public Builder() {
            mOptions = new StartDiscoveryOptions();
        }

        /**
         * build the options
         *
         * @return startDiscoveryOptions
         */
        public StartDiscoveryOptions build() {
            // Returns the same object on every call, so setters called after build still change
            // options already handed out.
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
            // OR-ing only adds medium bits: calling with 1 and then 2 leaves 3, and no setter
            // removes a bit.
            mOptions.mMediumType |= mediumType;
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
    }

    private StartDiscoveryOptions() {
        // Gives a builder-made instance a data type even when setDataType is never called; the
        // other fields keep Java's default 0 or false.
        mDataType = DiscoveryOptions.DiscoveryDataType.NORMAL.getType();
    }

    private StartDiscoveryOptions(Parcel in) {
        // Reads must follow writeToParcel's order exactly: medium, data type, frequency, then the
        // four flag bytes. Swapping two reads would silently load one field's value into another.
        mMediumType = in.readInt();
        mDataType = in.readInt();
        mFrequency = in.readInt();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        mSameAccount = in.readByte() != 0;
        mSameGroup = in.readByte() != 0;
        mSameNoGroup = in.readByte() != 0;
        mRealtimeDiscovery = in.readByte() != 0;
    }

    /**
     * obtain mMediumType
     * @return mMediumType
     */
    public int getMediumType() {
        return mMediumType;
    }

    /**
     * obtain mFrequency
     * @return mFrequency
     */
    public int getFrequency() {
        return mFrequency;
    }

    /**
     * obtain mDataType
     * @return mDataType
     */
    public int getDataType() {
        return mDataType;
    }

    /**
     * obtain mSameAccount
     * @return mSameAccount
     */
    public boolean isSameAccount() {
        return mSameAccount;
    }

    /**
     * obtain isSameGroup
     * @return isSameGroup
     */
    public boolean isSameGroup() {
        return mSameGroup;
    }

    /**
     * obtain isSameNoGroup
     * @return isSameNoGroup
     */
    public boolean isSameNoGroup() {
        return mSameNoGroup;
    }

    /**
     * obtain isRealtimeDiscovery
     * @return isRealtimeDiscovery
     */
    public boolean isRealtimeDiscovery() {
        return mRealtimeDiscovery;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists five of the fields; the two group flags do not appear in this text.
        return "StartDiscoveryOptions{" +
                "mMediumType=" + mMediumType +
                ", mFrequency=" + mFrequency +
                ", mDataType=" + mDataType +
                ", mSameAccount=" + mSameAccount +
                ", mRealtime=" + mRealtimeDiscovery +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is three ints followed by four bytes, which is the sequence the Parcel
        // constructor reads back.
        dest.writeInt(mMediumType);
        dest.writeInt(mDataType);
        dest.writeInt(mFrequency);
        dest.writeByte((byte) (mSameAccount ? 1 : 0));
        dest.writeByte((byte) (mSameGroup ? 1 : 0));
        dest.writeByte((byte) (mSameNoGroup ? 1 : 0));
        dest.writeByte((byte) (mRealtimeDiscovery ? 1 : 0));
    }

    /**
     * Android's unparceling looks up this field to rebuild instances through the reading
     * constructor.
     */
    public static final Creator<StartDiscoveryOptions> CREATOR = new Creator<StartDiscoveryOptions>() {
        @Override
        public StartDiscoveryOptions createFromParcel(Parcel in) {
            return new StartDiscoveryOptions(in);
        }

        @Override
        public StartDiscoveryOptions[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new StartDiscoveryOptions[size];
        }
    };
}
