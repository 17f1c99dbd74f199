/*
 * Handles callbacks for one client channel that a DeviceChannel asks the channel manager to
 * create, and hands the outcome to the send waiting in sendOnChannel. The callbacks run on the
 * transporter's transferThread. Create success stores the channel on the owner and completes the
 * shared future with it. Create failure clears the owner's channel and completes the future with
 * null. Release clears the owner's channel so a later send obtains a new one, and received data
 * and progress are only logged.
 */
package com.xiaomi.dist.media;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;

import java.util.concurrent.CompletableFuture;

final class ClientChannelListener implements ChannelListener {
    private final MediaFileTransporter.DeviceChannel owner;
    private final CompletableFuture<Channel> future;

    ClientChannelListener(MediaFileTransporter.DeviceChannel owner, CompletableFuture<Channel> future) {
        this.owner = owner;
        this.future = future;
    }
    @Override
    public void onChannelConfirm(String str, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
        MediaLogger.logInfo("mrs_FileTransporter", "client: channel confirm, %s, %s", channelId, confirmInfo.getAppPackage());
        // Each confirm request is accepted by passing its channel id back, with 0, to the owning
        // transporter's channel manager.
        owner.transporter.channelManager.confirmChannel(channelId, 0);

    }

    @Override
    public void onChannelCreateFailed(String deviceId, @NonNull ServiceName serviceName, int channelId, int i2) {
        MediaLogger.logInfo("mrs_FileTransporter", "client: channel create failed, Did:%s, Cid:%s", deviceId, channelId);
        this.owner.channel = null;
        this.future.complete(null);
    }

    @Override
    public void onChannelCreateSuccess(@NonNull Channel channel) {
        MediaLogger.logInfo("mrs_FileTransporter", "client: channel create succ Cid: %s, Did:%s", channel.getChannelId(), channel.getDeviceId());
        // The owner's channel is set before the future completes, so the woken waiter and any
        // later send already see it.
        this.owner.channel = channel;
        this.future.complete(channel);
    }

    @Override
    public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
        Channel vChannelImpl = this.owner.channel;
        MediaLogger.logDebug("mrs_FileTransporter", "client: channel recv data, from %s, cid is %s", channel.getDeviceId(), channel.getChannelId());

    }

    @Override
    public void onChannelRelease(@NonNull Channel vChannelImpl, int code) {
        this.owner.channel = null;
        MediaLogger.logInfo("mrs_FileTransporter", "client: channel released, did: %s, cid: %s, code: %s", vChannelImpl.getDeviceId(), vChannelImpl.getChannelId(), code);

    }

    @Override
    public void onChannelTransferProgressUpdate(@NonNull Channel channel, @NonNull Packet packet, PacketTransferProgress packetTransferProgress) {
        MediaLogger.logDebug("mrs_FileTransporter", "client onChannelTransferProgressUpdate %s",
                packetTransferProgress.getTransferState());
    }
}
