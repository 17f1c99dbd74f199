package transport;

/**
 * Data received on or sent over a channel; data is the continuity Packet.
 */
public class ChannelPayload {
    public final Object data;

    public ChannelPayload(Object data) {
        this.data = data;
    }
}
