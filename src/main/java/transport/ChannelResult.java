package transport;

/**
 * What a created channel reports to the camera code: the continuity ChannelInfo (addresses,
 * ids) of the channel.
 */
public class ChannelResult {
    public final Object channelInfo;

    public ChannelResult(Object channelInfo) {
        this.channelInfo = channelInfo;
    }
}
