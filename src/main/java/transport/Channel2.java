package transport;

/**
 * A channel handed to the camera code: raw is the continuity Channel it wraps, info the
 * ChannelResult with the channel's ChannelInfo, set once the channel is created.
 */
public class Channel2 {
    public final Object raw;
    public Object info;

    public Channel2(Object raw) {
        this.raw = raw;
    }
}
