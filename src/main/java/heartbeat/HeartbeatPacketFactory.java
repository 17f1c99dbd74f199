package heartbeat;

import protocol.packet.ControlHeader;

/**
 * Builds the heartbeat packet: a bare control header of type 2 with an empty payload.
 */
public final class HeartbeatPacketFactory {
    public static final HeartbeatPacketFactory INSTANCE = new HeartbeatPacketFactory();

    private HeartbeatPacketFactory() {
    }

    public byte[] create() {
        return new ControlHeader((byte) 2, (short) 0).getData();
    }
}
