package com.xiaomi.continuity.channel;

/**
 * The Java-side description of a packet that native code fills in for {@link NPacket}.
 */
class PacketInfo {
    long contentLength;
    String filename;
    int packetType;
    String tag;
    int mTrafficClass;
    int mPacketId;
    int mExFlag;
}
