package com.xiaomi.continuity.channel;

/**
 * Reports the transfer progress of a packet sent over a {@link Channel}.
 */
public interface PacketTransferProgressCallback {
    void onPacketTransferProgressUpdate(Packet packet, PacketTransferProgress packetTransferProgress);
}
