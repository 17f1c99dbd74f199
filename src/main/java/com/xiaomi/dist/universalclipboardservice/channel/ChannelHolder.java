/*
 * Mutable record pairing a device id and connection medium type with the Channel opened for them.
 * The channel is attached after construction through setChannel.
 */
package com.xiaomi.dist.universalclipboardservice.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.Channel;

public class ChannelHolder {
    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors.
     */
    int mConnectMediumType;
    String mDeviceId;
    /**
     * Null until setChannel is called, which is why getChannel is nullable; setChannel itself
     * takes only non-null channels.
     */
    Channel mChannel;

    public ChannelHolder(int connectMediumType, String deviceId) {
        this.mConnectMediumType = connectMediumType;
        this.mDeviceId = deviceId;
    }

    @Nullable
    public Channel getChannel() {
        return mChannel;
    }

    public int getConnectMediumType() {
        return mConnectMediumType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setChannel(@NonNull Channel channel) {
        mChannel = channel;
    }

    public void setConnectMediumType(int connectMediumType) {
        mConnectMediumType = connectMediumType;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
