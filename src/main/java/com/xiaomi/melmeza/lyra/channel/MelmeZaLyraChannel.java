/*
 * Tracks one channel to a remote device: the remote device id, a numeric channel id, the
 * continuity Channel object behind it and a status meant to hold one of the STATUS_ constants.
 * ServerChannelPool stores these objects keyed by the remote device id, so that id is what links a
 * pool entry back to its device.
 */
package com.xiaomi.melmeza.lyra.channel;

import com.xiaomi.continuity.channel.Channel;

public class MelmeZaLyraChannel {

    /**
     * 通道状态, 空闲状态
     */
    public static final int STATUS_IDLE = 0;

    /**
     * 通道状态,已接受状态
     */
    public static final int STATUS_ACCEPT = 1;

    /**
     * 通道状态,连接状态
     */
    public static final int STATUS_CONNECTED = 2;

    /**
     * 远端设备Id
     */
    private String mRemoteDeviceId;
    /**
     * 通道Id
     */
    private int mChannelId;

    /**
     * Null until setChannel is called; the getter returns whatever was last set.
     */
    private Channel mChannel;

    /**
     * Starts at 0, which equals STATUS_IDLE; setStatus accepts any int and does not check it
     * against the three constants.
     */
    private int mStatus;

    public Channel getChannel() {
        return mChannel;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getRemoteDeviceId() {
        return mRemoteDeviceId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    public void setRemoteDeviceId(String remoteDeviceId) {
        this.mRemoteDeviceId = remoteDeviceId;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public String toString() {
        // The Channel is printed through its own toString, so the output depends on that class.
        return "MelmeZaLyraChannel{" +
                "mChannelId=" + mChannelId +
                ", mRemoteDeviceId='" + mRemoteDeviceId + '\'' +
                ", mChannel=" + mChannel +
                ", mStatus=" + mStatus +
                '}';
    }
}
