/*
 * Bundles the settings for a client connection request into a Parcelable: medium type, timeout,
 * whether confirmation is asked for, trust level, target link address and opaque private data. A
 * Builder fills one instance through package-private static setters, and build() returns that same
 * instance. The parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two must change together.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.util.PrivacyUtils;

import java.util.Objects;

public final class ClientConnectionOptions implements Parcelable {
    /**
     * Each setter writes into the instance that build() returns, so setter calls made after
     * build() still change a built object.
     */
    public static class Builder {
        private final ClientConnectionOptions mOptions;

        public Builder() {
            mOptions = new ClientConnectionOptions();
        }

        public Builder setMediumType(int mediumType) {
            ClientConnectionOptions.setMediumType3(mOptions, mediumType);
            return this;
        }

        public Builder setConnectionTimeout(long connectionTimeout) {
            ClientConnectionOptions.setConnectionTimeout2(mOptions, connectionTimeout);
            return this;
        }

        public Builder setConfirm(boolean confirm) {
            ClientConnectionOptions.setConfirm2(mOptions, confirm);
            return this;
        }

        /**
         * Only the TrustLevel's numeric code is kept, taken through getType.
         */
        public Builder setTrustLevel(@NonNull TrustLevel trustLevel) {
            Objects.requireNonNull(trustLevel);
            ClientConnectionOptions.setTrustLevel2(mOptions, trustLevel.getType());
            return this;
        }

        public Builder setLinkAddress(@NonNull LinkAddress linkAddress) {
            Objects.requireNonNull(linkAddress);
            ClientConnectionOptions.setLinkAddress2(mOptions, linkAddress);
            return this;
        }

        /**
         * Null is accepted. Parcel writes a null array with length -1, and createByteArray reads
         * that back as null.
         */
        public Builder setPrivateData(@Nullable byte[] privateData) {
            ClientConnectionOptions.setPrivateData2(mOptions, privateData);
            return this;
        }

        public ClientConnectionOptions build() {
            return mOptions;
        }
    }

    private int mMediumType;
    /**
     * Stays 0 unless setConnectionTimeout is called.
     */
    private long mConnectionTimeout = 0;
    private boolean mConfirm;
    private int mTrustLevel;
    private LinkAddress mLinkAddress;
    private byte[] mPrivateData;

    private ClientConnectionOptions() {}

    /**
     * Field order is int, long, byte, int, parcelable, byte array, matching writeToParcel exactly.
     */
    private ClientConnectionOptions(Parcel in) {
        this.mMediumType = in.readInt();
        this.mConnectionTimeout = in.readLong();
        // Any non-zero byte reads as true; the writer only produces 1 or 0.
        this.mConfirm = in.readByte() != 0;
        this.mTrustLevel = in.readInt();
        // writeParcelable records the concrete class name, so a subclass such as BtLinkAddress is
        // rebuilt through its own CREATOR. The LinkAddress class loader must be able to load that
        // subclass.
        this.mLinkAddress = in.readParcelable(LinkAddress.class.getClassLoader());
        this.mPrivateData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mMediumType);
        dest.writeLong(this.mConnectionTimeout);
        dest.writeByte(this.mConfirm ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mTrustLevel);
        // A null link address is written as a null marker and reads back as null.
        dest.writeParcelable(this.mLinkAddress, 0);
        dest.writeByteArray(this.mPrivateData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientConnectionOptions> CREATOR = new Creator<ClientConnectionOptions>() {
        @Override
        public ClientConnectionOptions createFromParcel(Parcel source) {
            return new ClientConnectionOptions(source);
        }

        @Override
        public ClientConnectionOptions[] newArray(int size) {
            return new ClientConnectionOptions[size];
        }
    };

    public int getMediumType() {
        return mMediumType;
    }

    public long getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    public LinkAddress getLinkAddress() {
        return mLinkAddress;
    }

    /**
     * Returns the stored array itself, so changes made to it alter these options.
     */
    public byte[] getPrivateData() {
        return mPrivateData;
    }

    @NonNull
    @Override
    public String toString() {
        // Private data goes through PrivacyUtils.encryptUserData rather than being printed as
        // stored.
        return "ClientConnectionOptions{" +
                "mMediumType=" + mMediumType +
                ", mConnectionTimeout=" + mConnectionTimeout +
                ", mConfirm=" + mConfirm +
                ", mTrustLevel=" + mTrustLevel +
                ", mLinkAddress=" + mLinkAddress +
                ", mPrivateData=" + PrivacyUtils.encryptUserData(mPrivateData) +
                '}';
    }

    /**
     * Package-private setters that let the Builder reach the private fields. They store the value
     * given and check nothing.
     */
    static void setConnectionTimeout2(ClientConnectionOptions options, long connectionTimeout) {
        options.mConnectionTimeout = connectionTimeout;
    }

    static void setConfirm2(ClientConnectionOptions options, boolean confirm) {
        options.mConfirm = confirm;
    }

    static void setTrustLevel2(ClientConnectionOptions options, int trustLevel) {
        options.mTrustLevel = trustLevel;
    }

    static void setMediumType3(ClientConnectionOptions options, int mediumType) {
        options.mMediumType = mediumType;
    }

    static void setLinkAddress2(ClientConnectionOptions options, LinkAddress linkAddress) {
        options.mLinkAddress = linkAddress;
    }

    static void setPrivateData2(ClientConnectionOptions options, byte[] privateData) {
        options.mPrivateData = privateData;
    }
}
