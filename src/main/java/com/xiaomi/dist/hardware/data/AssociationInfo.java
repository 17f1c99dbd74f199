/*
 * Immutable record pairing a local and a remote device, with their types, a status and one
 * HardwareInfo, that is sent across processes as a Parcelable. Instances come from the Builder,
 * which copies the hardware info on the way in. writeToParcel and the Parcel constructor must keep
 * the same field order. Equality and hash depend only on the hardware info, which HardwareInfo
 * itself compares by dhId alone.
 */
package com.xiaomi.dist.hardware.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

public class AssociationInfo implements Parcelable {
    private final String mLocalDeviceId;

    private final String mRemoteDeviceId;

    private final int mLocalDeviceType;

    private final int mRemoteDeviceType;

    private final int mStatus;

    private final HardwareInfo mHardwareInfo;

    /**
     * Builder setters that were never called leave the strings null and the ints 0.
     */
    private AssociationInfo(Builder builder) {
        mLocalDeviceId = builder.localDeviceId;
        mRemoteDeviceId = builder.remoteDeviceId;
        mLocalDeviceType = builder.localDeviceType;
        mRemoteDeviceType = builder.remoteDeviceType;
        mStatus = builder.status;
        mHardwareInfo = builder.hardwareInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later field. readTypedObject yields null when a null hardware info was
     * written.
     */
    protected AssociationInfo(Parcel in) {
        mLocalDeviceId = in.readString();
        mRemoteDeviceId = in.readString();
        mLocalDeviceType = in.readInt();
        mRemoteDeviceType = in.readInt();
        mStatus = in.readInt();
        mHardwareInfo = in.readTypedObject(HardwareInfo.CREATOR);
    }

    public static final Creator<AssociationInfo> CREATOR = new Creator<AssociationInfo>() {
        @Override
        public AssociationInfo createFromParcel(Parcel in) {
            return new AssociationInfo(in);
        }

        @Override
        public AssociationInfo[] newArray(int size) {
            return new AssociationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the hardware info is compared, so two associations with different device ids or status
     * are equal when their HardwareInfo share the same dhId.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AssociationInfo that = (AssociationInfo) obj;
        return Objects.equals(mHardwareInfo, that.mHardwareInfo);
    }

    public HardwareInfo getHardwareInfo() {
        return mHardwareInfo;
    }

    public String getLocalDeviceId() {
        return mLocalDeviceId;
    }

    public int getLocalDeviceType() {
        return mLocalDeviceType;
    }

    public String getRemoteDeviceId() {
        return mRemoteDeviceId;
    }

    public int getRemoteDeviceType() {
        return mRemoteDeviceType;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Hashes the same single field that equals compares, keeping equal objects' hashes equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mHardwareInfo);
    }

    @NonNull
    @Override
    public String toString() {
        return "Associations{"
                + "localDeviceId='" + mLocalDeviceId + '\''
                + ", remoteDeviceId='" + mRemoteDeviceId + '\''
                + ", localDeviceType='" + mLocalDeviceType + '\''
                + ", remoteDeviceType='" + mRemoteDeviceType + '\''
                + ", status='" + mStatus + '\''
                + ", hardwareInfo='" + mHardwareInfo + '\''
                + '}';
    }

    /**
     * writeTypedObject records a null marker for a missing hardware info, so an unset hardware
     * info survives the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLocalDeviceId);
        dest.writeString(mRemoteDeviceId);
        dest.writeInt(mLocalDeviceType);
        dest.writeInt(mRemoteDeviceType);
        dest.writeInt(mStatus);
        dest.writeTypedObject(mHardwareInfo, flags);
    }

    public static class Builder {
        private String localDeviceId;
        private String remoteDeviceId;
        private int localDeviceType;
        private int remoteDeviceType;
        private int status;
        private HardwareInfo hardwareInfo;

        /**
         * Goes through the HardwareInfo copy constructor, which reads the argument's fields, so
         * passing null throws NullPointerException here.
         */
        public Builder setHardwareInfo(HardwareInfo hardwareInfo) {
            this.hardwareInfo = new HardwareInfo(hardwareInfo);
            return this;
        }

        public Builder setLocalDeviceId(String localDeviceId) {
            this.localDeviceId = localDeviceId;
            return this;
        }

        public Builder setLocalDeviceType(int localDeviceType) {
            this.localDeviceType = localDeviceType;
            return this;
        }

        public Builder setRemoteDeviceId(String remoteDeviceId) {
            this.remoteDeviceId = remoteDeviceId;
            return this;
        }

        public Builder setRemoteDeviceType(int remoteDeviceType) {
            this.remoteDeviceType = remoteDeviceType;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several objects.
         */
        public AssociationInfo build() {
            return new AssociationInfo(this);
        }
    }
}
