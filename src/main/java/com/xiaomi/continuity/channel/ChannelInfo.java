/*
 * Parcelable record of an open channel: local and peer channel ids, device id and type, service
 * name, remote and local address, port, role, an SDK-socket flag and a transport key. Instances
 * come only from the Builder, whose setters go through package-private static setters, or from a
 * Parcel read in the same field order writeToParcel uses. The transport key is held by reference,
 * so WipeTransKey zeroes the same array that getTransKey returns and the Builder received.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;

/**
 * store ChannelInfo
 */
public class ChannelInfo implements Parcelable {
    private int channelId;
    private int peerChannelId;
    @NonNull
    private String deviceId;
    @NonNull
    private ServiceName serviceName;
    @Nullable
    private String address;
    private int port;
    private int channelRole;
    private boolean isSdkSocket;
    @Nullable
    private String localAddress;
    private int deviceType;
    @Nullable
    private byte[] transKey;

    /**
     * Private so that outside code gets instances only from the Builder or CREATOR.
     */
    private ChannelInfo() {
    }

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    private ChannelInfo(Parcel in) {
        channelId = in.readInt();
        peerChannelId = in.readInt();
        deviceId = in.readString();
        serviceName = in.readParcelable(ServiceName.class.getClassLoader());
        address = in.readString();
        port = in.readInt();
        channelRole = in.readInt();
        isSdkSocket = in.readByte() != 0;
        localAddress = in.readString();
        // Only a key of exactly 32 bytes is read back; any other written length, including the 0
        // written for a null key, yields an empty array, so a 16-byte key comes back with length
        // 0.
        final int len = in.readInt();
        if (len == 32) {
            transKey = new byte[len];
            in.readByteArray(transKey);
        } else {
            transKey = new byte[0];
        }
    }

    /**
     * Zeroes the key in place instead of replacing it, so every holder of the array, including the
     * caller that passed it to the Builder, sees zeros; a null key is left alone.
     */
    public void WipeTransKey() {
        if (transKey == null) {
            return;
        }
        for (int i = 0; i < transKey.length; i++) {
            transKey[i] = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelRole() {
        return channelRole;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Nullable
    public String getLocalAddress() {
        return localAddress;
    }

    public int getPeerChannelId() {
        return peerChannelId;
    }

    public int getPort() {
        return port;
    }

    @NonNull public ServiceName getServiceName() {
        return serviceName;
    }

    public byte[] getTransKey() {
        return transKey;
    }

    public boolean isSdkSocket() {
        return isSdkSocket;
    }

    /**
     * The key and both addresses are left out of the text.
     */
    @Override
    public String toString() {
        return "ChannelInfo{" +
                "channelId=" + channelId +
                ", peerChannelId=" + peerChannelId +
                ", deviceId='" + deviceId + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", port=" + port +
                ", channelRole=" + channelRole +
                ", isSdkSocket=" + isSdkSocket +
                ", deviceType=" + deviceType +
                '}';
    }

    /**
     * The field order must match the Parcel constructor exactly, since the reader takes the fields
     * back by position.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeInt(peerChannelId);
        dest.writeString(deviceId);
        dest.writeParcelable(serviceName, flags);
        dest.writeString(address);
        dest.writeInt(port);
        dest.writeInt(channelRole);
        dest.writeByte((byte) (isSdkSocket ? 1 : 0));
        dest.writeString(localAddress);
        // A null key is written as length 0 with no bytes, which the reader turns into an empty
        // array.
        if (transKey == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(transKey.length);
            dest.writeByteArray(transKey);
        }
    }

    /**
     * Package-private static setters that the Builder uses; the fields have no public setters.
     */
    static void setAddress2(ChannelInfo pe, String pv) {
        pe.address = pv;
    }

    static void setChannelId2(ChannelInfo pe, int pv) {
        pe.channelId = pv;
    }

    static void setChannelRole2(ChannelInfo pe, int pv) {
        pe.channelRole = pv;
    }

    static void setSdkSocket(ChannelInfo pe, boolean pv) {
        pe.isSdkSocket = pv;
    }

    static void setDeviceId2(ChannelInfo pe, String pv) {
        pe.deviceId = pv;
    }

    static void setDeviceType2(ChannelInfo pe, int pv) {
        pe.deviceType = pv;
    }

    static void setLocalAddress2(ChannelInfo pe, String pv) {
        pe.localAddress = pv;
    }

    static void setPeerChannelId2(ChannelInfo pe, int pv) {
        pe.peerChannelId = pv;
    }

    static void setPort2(ChannelInfo pe, int pv) {
        pe.port = pv;
    }

    static void setServiceName2(ChannelInfo pe, ServiceName pv) {
        pe.serviceName = pv;
    }

    static void setTransKey2(ChannelInfo pe, byte[] pv) {
        pe.transKey = pv;
    }

    public static final class Builder {
        private final ChannelInfo info;

        /**
         * Each Builder wraps one new ChannelInfo, and build returns that same object, so setter
         * calls made after build still change it.
         */
        public Builder() {
            info = new ChannelInfo();
        }

        public ChannelInfo build() {
            return info;
        }

        public Builder setAddress(@Nullable String pv) {
            setAddress2(info, pv);
            return this;
        }

        public Builder setChannelId(int pv) {
            setChannelId2(info, pv);
            return this;
        }

        public Builder setChannelRole(int pv) {
            setChannelRole2(info, pv);
            return this;
        }

        public Builder setDeviceId(@NonNull String pv) {
            setDeviceId2(info, pv);
            return this;
        }

        public Builder setDeviceType(int pv) {
            setDeviceType2(info, pv);
            return this;
        }

        public Builder setIsSdkSocket(boolean pv) {
            setSdkSocket(info, pv);
            return this;
        }

        public Builder setLocalAddress(@Nullable String pv) {
            setLocalAddress2(info, pv);
            return this;
        }

        public Builder setPeerChannelId(int pv) {
            setPeerChannelId2(info, pv);
            return this;
        }

        public Builder setPort(int pv) {
            setPort2(info, pv);
            return this;
        }

        /**
         * Takes a string and stores the result of ServiceName.parse, not the string itself.
         */
        public Builder setServiceName(@NonNull String pv) {
            setServiceName2(info, ServiceName.parse(pv));
            return this;
        }

        /**
         * A null key is stored as an empty array; a non-null one is kept by reference, not copied.
         */
        public Builder setTransKey(byte[] pv) {
            if (pv == null) {
                setTransKey2(info, new byte[0]);
            } else {
                setTransKey2(info, pv);
            }
            return this;
        }
    }
}
