/*
 * Carries the description of one connection across a Parcel: the peer's DeviceInfo, a medium type,
 * a connection id, a trust level, a comparison number, opaque private bytes and an address that
 * can take one of several forms. Instances are assembled through Builder, which fills a single
 * owned object through package-level static setters. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. The address is the last segment: each
 * ConnectionAddress implementation writes its own class name and then its strings, and initAddress
 * reads that name back to pick the nested class whose Parcel constructor reads the remaining
 * strings.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.util.PrivacyUtils;

import java.util.Objects;

public final class ConnectionInfo implements Parcelable {
    /**
     * Parcel.readParcelable uses this to rebuild instances, and it delegates to the private Parcel
     * constructor.
     */
    public static final Creator<ConnectionInfo> CREATOR = new Creator<ConnectionInfo>() {
        @Override
        public ConnectionInfo createFromParcel(Parcel in) {
            return new ConnectionInfo(in);
        }

        @Override
        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };
    /**
     * Stays null when no address was set, or when the class name read from a parcel matched none
     * of the three known address classes.
     */
    private ConnectionAddress mAddress;
    private String mComparisonNumber;
    private String mConnectionId;
    private DeviceInfo mDeviceInfo;
    private int mMediumType;
    private byte[] mPrivateData;
    private int mTrustLevel;

    /**
     * Private, so instances come only from Builder or from CREATOR.
     */
    private ConnectionInfo() {
    }

    /**
     * Parcel values carry no tags, so this read order must match writeToParcel field for field.
     * Swapping two reads would put values in the wrong fields or throw every later read out of
     * step.
     */
    private ConnectionInfo(Parcel in) {
        mDeviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
        mMediumType = in.readInt();
        mConnectionId = in.readString();
        mTrustLevel = in.readInt();
        mComparisonNumber = in.readString();
        // createByteArray gives back null when null was written, so an absent private payload
        // stays null after the round trip.
        mPrivateData = in.createByteArray();

        // Must run last because the address block is the final segment writeToParcel appends.
        initAddress(in);
    }

    /**
     * Package-level static setters let Builder fill fields without adding public mutators to the
     * parcelled type.
     */
    static void setAddress(ConnectionInfo info, ConnectionAddress address) {
        info.mAddress = address;
    }

    static void setComparisonNumber(ConnectionInfo info, String comparisonNumber) {
        info.mComparisonNumber = comparisonNumber;
    }

    static void setConnectionId(ConnectionInfo info, String connectionId) {
        info.mConnectionId = connectionId;
    }

    static void setDeviceInfo(ConnectionInfo info, DeviceInfo deviceInfo) {
        info.mDeviceInfo = deviceInfo;
    }

    static void setMediumType(ConnectionInfo info, int mediumType) {
        info.mMediumType = mediumType;
    }

    static void setPrivateData(ConnectionInfo info, byte[] privateData) {
        info.mPrivateData = privateData;
    }

    static void setTrustLevel(ConnectionInfo info, int trustLevel) {
        info.mTrustLevel = trustLevel;
    }

    /**
     * Reads the leading class-name string and compares it with the fully qualified names of the
     * three implementations. When writeToParcel wrote its null marker, or the name matches none of
     * them, no branch runs and mAddress stays null.
     */
    private void initAddress(Parcel parcel) {
        String addressClassName = parcel.readString();

        // Calling equals on the known constant means a null name read from the parcel cannot throw
        // here.
        if (MacAddress.class.getName().equals(addressClassName)) {
            mAddress = new MacAddress(parcel);
        } else if (IpAddress.class.getName().equals(addressClassName)) {
            mAddress = new IpAddress(parcel);
        } else if (RemoteAddress.class.getName().equals(addressClassName)) {
            mAddress = new RemoteAddress(parcel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public ConnectionAddress getAddress() {
        return mAddress;
    }

    @NonNull
    public String getConnectionId() {
        return mConnectionId;
    }

    @NonNull
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public int getMediumType() {
        return mMediumType;
    }

    public byte[] getPrivateData() {
        return mPrivateData;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    @NonNull
    public String getmComparisonNumber() {
        return mComparisonNumber;
    }
    
    @NonNull
    @Override
    public String toString() {
        // Private data is passed through PrivacyUtils.encryptUserData rather than concatenated
        // raw.
        return "ConnectionInfo{" +
                "mDeviceInfo=" + mDeviceInfo +
                ", mMediumType=" + mMediumType +
                ", mConnectionId='" + mConnectionId + '\'' +
                ", mTrustLevel=" + mTrustLevel +
                ", mComparisonNumber=" + mComparisonNumber +
                ", mPrivateData=" + PrivacyUtils.encryptUserData(mPrivateData) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDeviceInfo, flags);
        dest.writeInt(mMediumType);
        dest.writeString(mConnectionId);
        dest.writeInt(mTrustLevel);
        dest.writeString(mComparisonNumber);
        dest.writeByteArray(mPrivateData);

        // A missing address is written as a single null string, which initAddress then matches to
        // no class, so the unparcelled object also has a null address.
        if (mAddress != null) {
            mAddress.writeToParcel(dest, flags);
        } else {
            dest.writeString(null);
        }
    }

    /**
     * Each implementation must write its runtime class name first and then its own data, because
     * ConnectionInfo dispatches on that name when reading.
     */
    public interface ConnectionAddress {
        /**
         * Write to parcel
         *
         * @param dest  the dest parcel
         * @param flags parcel flag
         */
        void writeToParcel(Parcel dest, int flags);
    }

    /**
     * An address made of one MAC string. In parcel form it is the class name followed by the MAC.
     */
    public static class MacAddress implements ConnectionAddress {
        @NonNull
        final String mMac;

        public MacAddress(@NonNull String mac) {
            Objects.requireNonNull(mac);
            this.mMac = mac;
        }

        /**
         * Assumes initAddress has already consumed the class-name string, so this constructor
         * reads only the MAC.
         */
        public MacAddress(Parcel parcel) {
            mMac = parcel.readString();
        }

        @NonNull
        public String getMac() {
            return mMac;
        }

        @NonNull
        @Override
        public String toString() {
            return "MacAddress{" +
                    "mMac='" + mMac + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // getClass().getName() produces the exact string that initAddress compares against.
            dest.writeString(this.getClass().getName());
            dest.writeString(mMac);
        }
    }

    /**
     * An address made of one remote string, parcelled as the class name followed by that string.
     */
    public static class RemoteAddress implements ConnectionAddress {
        @NonNull
        final String mRemote;

        public RemoteAddress(@NonNull String remote) {
            Objects.requireNonNull(remote);
            this.mRemote = remote;
        }

        /**
         * Reads only the payload string; the class name was consumed before dispatch.
         */
        public RemoteAddress(Parcel parcel) {
            mRemote = parcel.readString();
        }

        @NonNull
        public String getRemote() {
            return mRemote;
        }

        @NonNull
        @Override
        public String toString() {
            return "RemoteAddress{" +
                    "mRemote='" + mRemote + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.getClass().getName());
            dest.writeString(mRemote);
        }
    }

    /**
     * Holds a local and a remote IP, parcelled as the class name, then the local IP, then the
     * remote IP. The constructor rejects a null remote IP with NullPointerException.
     */
    public static class IpAddress implements ConnectionAddress {
        @NonNull
        final String mLocalIP;
        @NonNull
        final String mRemoteIP;

        public IpAddress(@NonNull String localIP, @NonNull String remoteIP) {
            Objects.requireNonNull(remoteIP);
            this.mLocalIP = localIP;
            this.mRemoteIP = remoteIP;
        }

        public IpAddress(Parcel parcel) {
            // Java evaluates arguments left to right, so the local IP is read first, matching
            // writeToParcel. Because this goes through the checking constructor, a null remote IP
            // read from a parcel throws during unparcelling.
            this(parcel.readString(), parcel.readString());
        }

        @NonNull
        public String getLocalIP() {
            return mLocalIP;
        }

        @NonNull
        public String getRemoteIP() {
            return mRemoteIP;
        }

        @NonNull
        @Override
        public String toString() {
            return "IpAddress{" +
                    "mLocalIP='" + mLocalIP + '\'' +
                    ", mRemoteIP='" + mRemoteIP + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.getClass().getName());
            dest.writeString(mLocalIP);
            dest.writeString(mRemoteIP);
        }
    }

    /**
     * Creates one ConnectionInfo up front. build returns that same instance on every call, so
     * setters called after build still change the object already handed out. build requires no
     * field: unset strings and the address stay null, and the ints stay 0.
     */
    public static class Builder {
        private final ConnectionInfo mInfo = new ConnectionInfo();

        public ConnectionInfo build() {
            return mInfo;
        }

        /**
         * 连接地址
         *
         * @param address connection address
         */
        public Builder setAddress(@NonNull ConnectionAddress address) {
            // requireNonNull throws NullPointerException before the field is touched, so a
            // rejected call leaves the previous value in place.
            Objects.requireNonNull(address);
            ConnectionInfo.setAddress(mInfo, address);
            return this;
        }

        public Builder setComparisonNumber(@NonNull String comparisonNumber) {
            Objects.requireNonNull(comparisonNumber);
            ConnectionInfo.setComparisonNumber(mInfo, comparisonNumber);
            return this;
        }

        /**
         * 一次连接会话的唯一 ID
         * 必填
         */
        public Builder setConnectionId(@NonNull String connectionId) {
            Objects.requireNonNull(connectionId);
            ConnectionInfo.setConnectionId(mInfo, connectionId);
            return this;
        }

        /**
         * 连接建立对端设备信息
         *
         * @param deviceInfo device information
         */
        public Builder setDeviceInfo(@NonNull DeviceInfo deviceInfo) {
            Objects.requireNonNull(deviceInfo);
            ConnectionInfo.setDeviceInfo(mInfo, deviceInfo);
            return this;
        }

        /**
         * 通道类型，占位比特类型
         */
        public Builder setMediumType(int mediumType) {
            // Accepts any int without validation and replaces any earlier value rather than
            // combining with it.
            ConnectionInfo.setMediumType(mInfo, mediumType);
            return this;
        }

        /**
         * 内容无定义的无格式数据，可以用来做业务定制,可以为 null。
         */
        public Builder setPrivateData(@Nullable byte[] privateData) {
            // Null is allowed here, and the writeByteArray and createByteArray pair carries it
            // through a parcel as null.
            ConnectionInfo.setPrivateData(mInfo, privateData);
            return this;
        }

        /**
         * 安全水位
         *
         * @param trustLevel trust level
         */
        public Builder setTrustLevel(int trustLevel) {
            // Stored as given, with no range check.
            ConnectionInfo.setTrustLevel(mInfo, trustLevel);
            return this;
        }
    }
}
