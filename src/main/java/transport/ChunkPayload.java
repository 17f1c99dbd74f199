package transport;

/**
 * A command payload (payload type 1).
 */
public class ChunkPayload extends ChannelPayload {
    public ChunkPayload(Object packet) {
        super(packet);
    }
}
