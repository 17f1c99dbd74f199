/*
 * Carries the details of one created channel across a Parcel in a versioned, length-prefixed form,
 * so readers and writers of different versions can exchange it. CREATOR reads the total length and
 * the version. The private Parcel constructor then reads the fields that version carries, and the
 * read position is moved to the end of the block so fields added by a newer writer are skipped. An
 * instance can also be made from a ChannelInfo, turned back into one with toChannelInfo, or
 * assembled with the Builder.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.util.ParcelableUtil;

public class ChannelInfoV2 implements Parcelable {
    /**
     * Version that writeToParcel writes; a reader compares the version it finds with the two
     * constants below to decide which trailing fields are present.
     */
    private static final int localVer = 2;
    /**
     * First version whose block carries tunnelInfo after deviceType.
     */
    private static final int verAddTunnelInfo = 1;
    /**
     * First version whose block carries mediumType after tunnelInfo.
     */
    private static final int verAddMediumType = 2;
    private int channelId;       // channel identifier
    private int peerChannelId;       // peer channel identifier
    @NonNull
    private String deviceId;    // device identifier
    @NonNull
    private ServiceName serviceName;       // service name
    @Nullable
    private String address;
    private int port;
    private int channelRole;
    private boolean isSdkSocket;
    @Nullable
    private String localAddress;
    @Nullable
    private byte[] transKey;
    @Nullable
    private byte[] userSecretKey;
    private int deviceType;
    @Nullable
    private TunnelInfo tunnelInfo;
    private int mediumType;

    private ChannelInfoV2() {
    }

    /**
     * Copies the fields ChannelInfo exposes; channelRole, userSecretKey, tunnelInfo and mediumType
     * are not copied and keep their defaults of 0 or null.
     */
    public ChannelInfoV2(ChannelInfo channelInfo) {
        this.channelId = channelInfo.getChannelId();
        this.peerChannelId = channelInfo.getPeerChannelId();
        this.deviceId = channelInfo.getDeviceId();
        this.serviceName = channelInfo.getServiceName();
        this.address = channelInfo.getAddress();
        this.port = channelInfo.getPort();
        this.isSdkSocket = channelInfo.isSdkSocket();
        this.localAddress = channelInfo.getLocalAddress();
        this.transKey = channelInfo.getTransKey();
        this.deviceType = channelInfo.getDeviceType();
    }

    @NonNull
    public static final Parcelable.Creator<ChannelInfoV2> CREATOR = new Parcelable.Creator<ChannelInfoV2>() {
        public ChannelInfoV2 createFromParcel(Parcel in) {
            // The reader treats this int as the byte count from the version int to the end of the
            // block.
            int totalLength = in.readInt();
            int pos = in.dataPosition();
            int ver = in.readInt();
            ChannelInfoV2 channelInfo = new ChannelInfoV2(in, ver);
            // Jumping to pos + totalLength steps over fields this reader doesn't know: a version 3
            // block with an extra int after mediumType is read as version 2, and the extra int is
            // skipped, leaving the Parcel at the next item.
            in.setDataPosition(pos + totalLength);
            return channelInfo;
        }

        public ChannelInfoV2[] newArray(int size) {
            return new ChannelInfoV2[size];
        }
    };

    /**
     * Field order must match writeToParcel exactly. ver gates the trailing fields: 0 stops after
     * deviceType, 1 adds tunnelInfo, 2 or above adds mediumType, and absent fields stay null or 0.
     */
    private ChannelInfoV2(Parcel in, int ver) {
        this.channelId = in.readInt();
        this.peerChannelId = in.readInt();
        this.deviceId = in.readString();
        this.serviceName = in.readParcelable(ServiceName.class.getClassLoader());
        this.address = in.readString();
        this.port = in.readInt();
        this.channelRole = in.readInt();
        this.isSdkSocket = in.readByte() == 0 ? false : true;
        this.localAddress = in.readString();
        // The writer puts this length before a writeByteArray that has its own length prefix. A
        // size of 0 means no array follows. Any other non-32 size still has its array consumed by
        // createByteArray, so that deviceType and later fields line up; a 16-byte key, for
        // example, is read and discarded.
        int size = in.readInt();
        // only a 32-byte key is kept; any other key is skipped and left empty
        if (size == 32) {
            this.transKey = new byte[size];
            in.readByteArray(this.transKey);
        } else {
            if (size != 0) {
                in.createByteArray();
            }
            this.transKey = new byte[0];
        }

        // The user secret key follows the same 32-or-empty rule, so after reading it is never
        // null.
        size = in.readInt();
        if (size == 32) {
            this.userSecretKey = new byte[size];
            in.readByteArray(this.userSecretKey);
        } else {
            if (size != 0) {
                in.createByteArray();
            }
            this.userSecretKey = new byte[0];
        }

        this.deviceType = in.readInt();
        if (ver >= verAddTunnelInfo) {
            this.tunnelInfo = in.readParcelable(TunnelInfo.class.getClassLoader());
        }
        if (ver >= verAddMediumType) {
            this.mediumType = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts back to the older form, where userSecretKey, tunnelInfo and mediumType have no
     * place and are dropped. serviceName must be set, since toMergeString is called on it.
     */
    public ChannelInfo toChannelInfo() {
        ChannelInfo.Builder b = new ChannelInfo.Builder();
        b.setChannelId(channelId).setPeerChannelId(peerChannelId).setDeviceId(deviceId)
                .setServiceName(serviceName.toMergeString()).setAddress(address).setPort(port)
                .setChannelRole(channelRole).setIsSdkSocket(isSdkSocket)
                .setLocalAddress(localAddress).setTransKey(transKey)
                .setDeviceType(deviceType);
        return b.build();
    }

    @Override
    public String toString() {
        // Keys, addresses and tunnelInfo are left out of this text.
        return "ChannelInfoV2{" + "channelId=" + channelId + ", peerChannelId=" +
                peerChannelId + ", deviceId='" + deviceId + '\'' + ", serviceName='" + serviceName +
                '\'' + ", port=" + port + ", channelRole=" + channelRole + ", isSdkSocket=" +
                isSdkSocket + ", deviceType=" + deviceType + ", mediumType=" + mediumType + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Framing around the fields is handled by ParcelableUtil.writeToParcel. The lambda writes
        // the version first, then the fields in the order the Parcel constructor reads them.
        ParcelableUtil.writeToParcel(dest, flags, (parcel, parcelableFlags) -> {
            dest.writeInt(localVer);
            dest.writeInt(this.channelId);
            dest.writeInt(this.peerChannelId);
            dest.writeString(this.deviceId);
            dest.writeParcelable(this.serviceName, flags);
            dest.writeString(this.address);
            dest.writeInt(this.port);
            dest.writeInt(this.channelRole);
            dest.writeByte((byte) (this.isSdkSocket ? 1 : 0));
            dest.writeString(this.localAddress);
            // A null or empty key is written as a single 0 with no array, which the reader turns
            // into an empty key.
            if (this.transKey != null && this.transKey.length != 0) {
                dest.writeInt(this.transKey.length);
                dest.writeByteArray(this.transKey);
            } else {
                dest.writeInt(0);
            }

            if (this.userSecretKey != null && this.userSecretKey.length != 0) {
                dest.writeInt(this.userSecretKey.length);
                dest.writeByteArray(this.userSecretKey);
            } else {
                dest.writeInt(0);
            }

            dest.writeInt(this.deviceType);
            // Both trailing fields are always written, since localVer is 2.
            dest.writeParcelable(this.tunnelInfo, parcelableFlags);
            dest.writeInt(this.mediumType);
        });
    }

    public int getChannelId() {
        return channelId;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    @NonNull
    public ServiceName getServiceName() {
        return serviceName;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public int getPeerChannelId() {
        return peerChannelId;
    }

    public boolean isSdkSocket() {
        return isSdkSocket;
    }

    public int getChannelRole() {
        return channelRole;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Nullable
    public String getLocalAddress() {
        return localAddress;
    }

    @Nullable
    public byte[] getUserSecretKey() {
        return userSecretKey;
    }

    @Nullable
    public byte[] getTransKey() {
        return transKey;
    }

    @Nullable
    public TunnelInfo getTunnelInfo() {
        return tunnelInfo;
    }

    /**
     * Zeroes the key in place, so every holder of this array sees zeros. A null key is left as it
     * is.
     */
    public void WipeTransKey() {
        if (transKey == null) {
            return;
        }
        for (int i = 0; i < transKey.length; i++) {
            this.transKey[i] = 0;
        }
    }

    /**
     * Fills in one ChannelInfoV2 created up front, and build returns that same instance, so
     * setters called after build still change the object already handed out. channelId has only a
     * private setter and stays 0.
     */
    public static final class Builder {
        private final ChannelInfoV2 info;

        public Builder() {
            info = new ChannelInfoV2();
        }

        private Builder setChannelId(int channelId) {
            info.channelId = channelId;
            return this;
        }

        public ChannelInfoV2 build() {
            return info;
        }

        public Builder setAddress(@Nullable String address) {
            info.address = address;
            return this;
        }

        public Builder setChannelRole(int channelRole) {
            info.channelRole = channelRole;
            return this;
        }

        public Builder setDeviceId(@NonNull String deviceId) {
            info.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            info.deviceType = deviceType;
            return this;
        }

        public Builder setIsSdkSocket(boolean isSdkSocket) {
            info.isSdkSocket = isSdkSocket;
            return this;
        }

        public Builder setLocalAddress(@Nullable String localAddress) {
            info.localAddress = localAddress;
            return this;
        }

        public Builder setMediumType(int mediumType) {
            info.mediumType = mediumType;
            return this;
        }

        public Builder setPeerChannelId(int peerChannelId) {
            info.peerChannelId = peerChannelId;
            return this;
        }

        public Builder setPort(int port) {
            info.port = port;
            return this;
        }

        public Builder setServiceName(@NonNull String serviceName) {
            // The string is parsed into a ServiceName here; toChannelInfo turns it back into a
            // string with toMergeString.
            info.serviceName = ServiceName.parse(serviceName);
            return this;
        }

        /**
         * A null key becomes an empty array. A non-null array is stored by reference, so
         * WipeTransKey later zeroes the caller's array too.
         */
        public Builder setTransKey(byte[] transKey) {
            if (transKey == null) {
                info.transKey = new byte[0];
            } else {
                info.transKey = transKey;
            }

            return this;
        }

        public Builder setTunnelInfo(TunnelInfo tunnelInfo) {
            info.tunnelInfo = tunnelInfo;
            return this;
        }

        public Builder setUserSecretKey(byte[] userSecretKey) {
            if (userSecretKey == null) {
                info.userSecretKey = new byte[0];
            } else {
                info.userSecretKey = userSecretKey;
            }

            return this;
        }
    }
}
