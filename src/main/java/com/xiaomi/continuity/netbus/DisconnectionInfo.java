package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A class to include disconnection information.
 */
public final class DisconnectionInfo implements Parcelable {

    /**
     * Unlike the length-prefixed classes, this layout has no length or version, so reader and
     * writer must agree field for field.
     */
    public static final Creator<DisconnectionInfo> CREATOR = new Creator<>() {
        @Override
        public DisconnectionInfo createFromParcel(Parcel source) {
            return new DisconnectionInfo(source);
        }

        @Override
        public DisconnectionInfo[] newArray(int size) {
            return new DisconnectionInfo[size];
        }
    };

    /**
     * The remote device whose connection disconnection.
     *
     * @return device info.
     */
    @NonNull
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param info The data fields that need to be assigned.
     * @param deviceInfo device info.
     */
    static void setDeviceInfo2(DisconnectionInfo info, DeviceInfo deviceInfo) {
        info.mDeviceInfo = deviceInfo;
    }

    /**
     * Get medium type.
     *
     * @return The medium connection whose connection disconnection.
     */
    @MediumType.MediumTypes
    public int getMediumType() {
        return mMediumType;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param info The data fields that need to be assigned.
     * @param mediumType medium type.
     *
     */
    static void setMediumType4(DisconnectionInfo info, int mediumType) {
        info.mMediumType = mediumType;
    }

    /**
     * Get connection id.
     *
     * @return Connection id.
     */
    @NonNull
    public String getConnectionId() {
        return mConnectionId;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param info The data fields that need to be assigned.
     * @param connectionId connection id.
     *
     */
    static void setConnectionId2(DisconnectionInfo info, String connectionId) {
        info.mConnectionId = connectionId;
    }

    /**
     * Get error code, see {@link ConnectionErrCode ConnectionErrCodes}.
     *
     * @return Error code.
     */
    @ConnectionErrCode
    public int getErrCode() {
        return mErrCode;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param info The data fields that need to be assigned.
     * @param errCode error code.
     *
     */
    static void setErrCode2(DisconnectionInfo info, int errCode) {
        info.mErrCode = errCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "DisconnectionInfo{" +
                "mDeviceInfo=" + mDeviceInfo +
                ", mMediumType=" + mMediumType +
                ", mConnectionId=" + mConnectionId +
                ", mErrCode=" + mErrCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. A device info that was never set is
        // written as null, so getDeviceInfo, though marked @NonNull, can return null after a round
        // trip.
        dest.writeParcelable(mDeviceInfo, flags);
        dest.writeInt(mMediumType);
        dest.writeString(mConnectionId);
        dest.writeInt(mErrCode);
    }

    private DeviceInfo mDeviceInfo;
    private int mMediumType;
    private String mConnectionId;
    private int mErrCode;

    private DisconnectionInfo() {}

    private DisconnectionInfo(Parcel in) {
        // DeviceInfo's class loader is passed so the nested parcelable can be instantiated.
        mDeviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
        mMediumType = in.readInt();
        mConnectionId = in.readString();
        mErrCode = in.readInt();
    }

    /**
     * The builder fills and returns one shared instance. Medium type and error code stay 0, and
     * device info and connection id stay null, if their setters are never called.
     */
    public static class Builder {

        public Builder() {}

        public Builder setDeviceInfo(@NonNull DeviceInfo deviceInfo) {
            Objects.requireNonNull(deviceInfo);
            setDeviceInfo2(mInfo, deviceInfo);
            return this;
        }

        public Builder setMediumType(int mediumType) {
            setMediumType4(mInfo, mediumType);
            return this;
        }

        public Builder setConnectionId(@NonNull String connectionId) {
            Objects.requireNonNull(connectionId);
            setConnectionId2(mInfo, connectionId);
            return this;
        }

        public Builder setErrCode(int errCode) {
            setErrCode2(mInfo, errCode);
            return this;
        }

        public DisconnectionInfo build() {
            return mInfo;
        }

        private final DisconnectionInfo mInfo = new DisconnectionInfo();
    }
}
