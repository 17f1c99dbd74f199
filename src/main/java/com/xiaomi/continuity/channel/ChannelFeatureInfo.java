/*
 * Parcelable snapshot of one channel status query: a medium type int, a feature name string and a
 * Bundle of named int values, with key constants grouped by feature. Instances come from the
 * Builder or the constructors. writeToParcel puts a version int ahead of the fields. CREATOR reads
 * a length int, parses the fields, and then moves to the end of that length-prefixed block.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

public class ChannelFeatureInfo implements Parcelable {
    /* common feature */
    public static final String CHANNEL_STATUS_FEATURE_WIRELESS = "wireless";
    public static final String CHANNEL_STATUS_FEATURE_TRANSFER = "transfer";

    /* wireless features */
    public static final String CHANNEL_STATUS_WIRELESS_LocalMcc = "wirelessLocalMcc";
    public static final String CHANNEL_STATUS_WIRELESS_RemoteMcc = "wirelessRemoteMcc";

    /* transfer features */
    public static final String CHANNEL_STATUS_TRANSFER_CACHE_DATA_SIZE = "transferCacheDataSize";
    public static final String CHANNEL_STATUS_TRANSFER_CACHE_PACKET_CNT = "transferCachePacketCount";
    public static final String CHANNEL_STATUS_TRANSFER_MIN_RTT = "transferRttMin";
    public static final String CHANNEL_STATUS_TRANSFER_AVG_RTT = "transferRttAvg";
    public static final String CHANNEL_STATUS_TRANSFER_SMOOTH_RTT = "transferRttSmooth";
    public static final String CHANNEL_STATUS_TRANSFER_WINDOWS_SEND = "transferWindowSend";
    public static final String CHANNEL_STATUS_TRANSFER_WINDOWS_WAIT = "transferRttWindowsWait";
    public static final String CHANNEL_STATUS_TRANSFER_MAX_RTT = "transferRttMax";
    public static final String CHANNEL_STATUS_TRANSFER_THROUGHPUT = "transferThroughputKbps";
    public static final String CHANNEL_STATUS_TRANSFER_BLOCK_TIME = "transferBlockTime";
    private static final int localVer = 0;

    private final int mMediumType;
    private final String mFeatures;
    private final Bundle mFeaturesValues;

    /**
     * Keeps the Bundle reference as given, so later changes to that Bundle show through
     * getFeaturesValues.
     */
    public ChannelFeatureInfo(int mediumType, String features, Bundle values) {
        mMediumType = mediumType;
        mFeatures = features;
        mFeaturesValues = values;
    }

    public static final Parcelable.Creator<ChannelFeatureInfo> CREATOR = new Parcelable.Creator<ChannelFeatureInfo>() {
        @Override
        public ChannelFeatureInfo createFromParcel(Parcel in) {
            // After parsing, the position is moved to pos + len, so any data a newer writer placed
            // beyond the known fields is skipped.
            int len = in.readInt();
            int pos = in.dataPosition();
            ChannelFeatureInfo status = new ChannelFeatureInfo(in);
            in.setDataPosition(pos + len);
            return status;
        }

        @Override
        public ChannelFeatureInfo[] newArray(int size) {
            return new ChannelFeatureInfo[size];
        }
    };

    /**
     * Public, but it expects the parcel positioned just past the length int, as createFromParcel
     * leaves it; the version int is then read and dropped.
     */
    public ChannelFeatureInfo(Parcel in) {
        // remote version
        in.readInt();
        mMediumType = in.readInt();
        mFeatures = in.readString();
        // readBundle returns null when null was written, so a Builder that never received a
        // feature value round-trips to a null Bundle.
        mFeaturesValues = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFeatures() {
        return mFeatures;
    }

    public Bundle getFeaturesValues() {
        return mFeaturesValues;
    }

    public int getMediumType() {
        return mMediumType;
    }

    @Override
    public String toString() {
        return "ChannelFeatureInfo{" +
                "mMediumType=" + mMediumType +
                ", mFeatures=" + mFeatures +
                ", mFeaturesValues=" + mFeaturesValues +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (d, f) -> {
            dest.writeInt(localVer);
            dest.writeInt(mMediumType);
            dest.writeString(mFeatures);
            dest.writeBundle(mFeaturesValues);
        });
    }

    /**
     * Unset fields stay at medium type 0, null features and null values; build passes the current
     * Bundle itself, so puts made after build also change the built object's values.
     */
    public static final class Builder {
        private int mMediumType;
        private String mFeatures;
        private Bundle mFeaturesValues;

        public ChannelFeatureInfo build() {
            return new ChannelFeatureInfo(mMediumType, mFeatures, mFeaturesValues);
        }

        /**
         * Creates the Bundle on the first put; putting the same name twice keeps the last value.
         */
        public Builder putFeatureValue(@NonNull String name, int value) {
            if (mFeaturesValues == null) {
                mFeaturesValues = new Bundle();
            }

            mFeaturesValues.putInt(name, value);
            return this;
        }

        public Builder setFeatures(String features) {
            mFeatures = features;
            return this;
        }

        public Builder setMediumType(int mediumType) {
            mMediumType = mediumType;
            return this;
        }
    }
}
