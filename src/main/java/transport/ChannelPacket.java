package transport;

/**
 * A file payload (payload type 2): the packet is read as a whole.
 */
public class ChannelPacket extends ChannelPayload {
    public ChannelPacket(Object packet) {
        super(packet);
    }
}
