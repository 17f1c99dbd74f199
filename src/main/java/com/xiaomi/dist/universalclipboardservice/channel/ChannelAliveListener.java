/*
 * Callback contract for an open Channel: release with a reason code, an incoming parsed message
 * that may be null, an incoming file packet, and progress updates for a packet being transferred.
 */
package com.xiaomi.dist.universalclipboardservice.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;

public interface ChannelAliveListener {
    void onChannelRelease(Channel channel, int reason);
    void onReceivedMessage(Channel channel, @Nullable Messages.message message);
    void onReceivedFile(Channel channel, @NonNull Packet packet);
    void onChannelTransferProgressUpdate(@NonNull Channel channel, @NonNull Packet packet,
                                         PacketTransferProgress progress);
}
