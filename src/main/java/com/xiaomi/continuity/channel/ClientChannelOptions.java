/*
 * Four integer options for opening a channel from the client side: medium type, trust level,
 * timeout and protocol type. writeToParcel writes them in that order and the Parcel constructor
 * reads them back in the same order, so adding or moving a field means changing both together.
 * Unlike ChannelInfoV2, the block has no version or length prefix, so both sides must agree on the
 * layout. A new instance starts with all four set to 0.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ClientChannelOptions implements Parcelable {

    @NonNull
    public static final Creator<ClientChannelOptions> CREATOR = new Creator<ClientChannelOptions>() {
        @Override
        public ClientChannelOptions createFromParcel(Parcel in) {
            return new ClientChannelOptions(in);
        }

        @Override
        public ClientChannelOptions[] newArray(int size) {
            return new ClientChannelOptions[size];
        }
    };
    private int connectMediumType;
    private int trustLevel;
    private int timeout;
    private int protocolType;

    public ClientChannelOptions() {
    }

    private ClientChannelOptions(Parcel in) {
        connectMediumType = in.readInt();
        trustLevel = in.readInt();
        timeout = in.readInt();
        protocolType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getConnectMediumType() {
        return connectMediumType;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    /**
     * The value is stored as given, with no range check here.
     */
    public void setConnectMediumType(int connectMediumType) {
        this.connectMediumType = connectMediumType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
    }

    @NonNull
    @Override
    public String toString() {
        return "ChannelOptions{" + ", connectMediumType=" + connectMediumType +
                ", trustLevel=" + trustLevel + ", timeout=" + timeout + ", protocolType=" +
                protocolType + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(connectMediumType);
        dest.writeInt(trustLevel);
        dest.writeInt(timeout);
        dest.writeInt(protocolType);
    }
}
