package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.util.PrivacyUtils;

/**
 * A class to carry the data of a voting request.
 */
public final class DiscoveryData implements Parcelable {

    public static final Creator<DiscoveryData> CREATOR = new Creator<>() {
        @Override
        public DiscoveryData createFromParcel(Parcel in) {
            return new DiscoveryData(in);
        }

        @Override
        public DiscoveryData[] newArray(int size) {
            return new DiscoveryData[size];
        }
    };

    /**
     * Get the medium type of the voting request.
     *
     * @return Medium Type.
     */
    @MediumType.MediumTypes
    public int getMediumType() {
        return mMediumType;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param data The data fields that need to be assigned.
     * @param mediumType medium type
     *
     */
    static void setMediumType5(DiscoveryData data, int mediumType) {
        data.mMediumType = mediumType;
    }

    /**
     * Get the discovery data type of the voting request.
     *
     * @return Data Type.
     */
    public DiscoveryOptions.DiscoveryDataType getDataType() {
        return DiscoveryOptions.DiscoveryDataType.valueOf(mDataType);
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param data The data fields that need to be assigned.
     * @param dataType data type
     *
     */
    static void setDataType2(DiscoveryData data, int dataType) {
        data.mDataType = dataType;
    }

    /**
     * Get the data of the voting request.
     *
     * @return Bytes of data.
     */
    @Nullable
    public byte[] getData() {
        // Returns the stored array itself; changes made by the caller show up in this object.
        return mData;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param data The data fields that need to be assigned.
     * @param bytes data
     *
     */
    static void setData2(DiscoveryData data, byte[] bytes) {
        data.mData = bytes;
    }

    /**
     * Get the extend data of the voting request.
     *
     * @return Bytes of extend data.
     */
    @Nullable
    public byte[] getExtendData() {
        return mExtendData;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param data The data fields that need to be assigned.
     * @param extendData extend data
     *
     */
    static void setExtendData2(DiscoveryData data, byte[] extendData) {
        data.mExtendData = extendData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // The byte arrays go through PrivacyUtils.encryptUserData instead of being printed
        // directly.
        return "DiscoveryData{" +
                "mMediumType=" + mMediumType +
                ", mDataType=" + mDataType +
                ", mData=" + PrivacyUtils.encryptUserData(mData) +
                ", mExtendData=" + PrivacyUtils.encryptUserData(mExtendData) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMediumType);
        dest.writeInt(mDataType);
        // Null and empty arrays are both written as length 0, and the reader leaves the field null
        // for 0, so an empty array comes back as null.
        if (mData == null || mData.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mData.length);
            // The explicit length lets the reader allocate an array of the right size before
            // readByteArray, which fills an existing array whose size must match.
            dest.writeByteArray(mData);
        }

        if (mExtendData == null || mExtendData.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mExtendData.length);
            dest.writeByteArray(mExtendData);
        }
    }

    private int mMediumType;
    private int mDataType;
    @Nullable
    private byte[] mData;
    @Nullable
    private byte[] mExtendData;

    private DiscoveryData() {}

    private DiscoveryData(Parcel in) {
        mMediumType = in.readInt();
        mDataType = in.readInt();
        int len = in.readInt();
        // A length of 0 or less leaves mData null and reads no array body.
        if (len > 0) {
            mData = new byte[len];
            in.readByteArray(mData);
        }
        len = in.readInt();
        // Same rule as mData: only a positive length is followed by an array body.
        if (len > 0) {
            mExtendData = new byte[len];
            in.readByteArray(mExtendData);
        }
    }

    public static class Builder {

        public Builder() {}

        public Builder setMediumType(int mediumType) {
            setMediumType5(mData, mediumType);
            return this;
        }

        public Builder setDataType(int dataType) {
            DiscoveryData.setDataType2(mData, dataType);
            return this;
        }

        public Builder setData(@Nullable byte[] data) {
            DiscoveryData.setData2(mData, data);
            return this;
        }

        public Builder setExtendData(@Nullable byte[] extendData) {
            DiscoveryData.setExtendData2(mData, extendData);
            return this;
        }

        public DiscoveryData build() {
            return mData;
        }

        /**
         * Despite its name, this holds the DiscoveryData being built, not its byte payload.
         * build() returns this same instance, so later setter calls change it.
         */
        private final DiscoveryData mData = new DiscoveryData();
    }
}
