/*
 * Mutable bundle of channel connection settings (timeout, trust mode, connect medium, protocol
 * type and an optional link address) that travels across processes as a Parcelable. Callers fill
 * it through the setters or the public fields, then the parcel constructor and writeToParcel carry
 * all five values in one fixed order.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ConnectionLinkAddress;

public class ChannelOptions implements Parcelable {

    /**
     * These three fields are public, so code may set them directly instead of through the setters;
     * both paths write the same field.
     */
    public int timeout;
    public int trustMode;
    public int connectMediumType;

    private int protocolType;
    private ConnectionLinkAddress connectionLinkAddr;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTrustMode(int trustMode) {
        this.trustMode = trustMode;
    }

    public int getTrustMode() {
        return trustMode;
    }

    public void setConnectMediumType(int connectMediumType) {
        this.connectMediumType = connectMediumType;
    }

    public int getConnectMediumType() {
        return connectMediumType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setConnectionLinkAddress(ConnectionLinkAddress connectionLinkAddr) {
        this.connectionLinkAddr = connectionLinkAddr;
    }

    public ConnectionLinkAddress getConnectionLinkAddress() {
        return connectionLinkAddr;
    }

    public ChannelOptions() {
    }

    /**
     * Field order here is medium type, trust mode, timeout, protocol type, link address, not
     * declaration order, and it must stay identical to writeToParcel.
     */
    protected ChannelOptions(Parcel in) {
        connectMediumType = in.readInt();
        trustMode = in.readInt();
        timeout = in.readInt();
        protocolType = in.readInt();
        // A null link address written by writeParcelable comes back as null here.
        connectionLinkAddr = in.readParcelable(ConnectionLinkAddress.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectMediumType);
        dest.writeInt(trustMode);
        dest.writeInt(timeout);
        dest.writeInt(protocolType);
        dest.writeParcelable(connectionLinkAddr, 0);
    }

    public static final Creator<ChannelOptions> CREATOR = new Creator<ChannelOptions>() {
        @Override
        public ChannelOptions createFromParcel(Parcel in) {
            return new ChannelOptions(in);
        }

        @Override
        public ChannelOptions[] newArray(int size) {
            return new ChannelOptions[size];
        }
    };

    /**
     * Leaves out the link address; only the four integer settings are printed.
     */
    @Override
    public String toString() {
        return "ChannelOptions{" +
                ", connectMediumType=" + connectMediumType +
                ", trustMode=" + trustMode +
                ", timeout=" + timeout +
                ", protocolType=" + protocolType + "}";
    }
}
