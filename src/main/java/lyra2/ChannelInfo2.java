/*
 * One channel registration or pending confirmation: the device, the lyraData string used for
 * matching, the bound channel id (-1 until a confirmation binds it, and reset to -1 after creation
 * fails), the created channel, and a callback that is null on pending entries, which may then keep
 * errorCode.
 */
package lyra2;

import com.xiaomi.continuity.channel.Channel;

/**
 * Stores information about a channel
 */
public final class ChannelInfo2 {
    public String deviceId;
    public String lyraData;
    public int channelId;
    public Channel channel;
    //If error is not null, channel state: creation fail
    public Integer errorCode = null;
    public LyraChannelManager2.ChannelCallback callback;

    public ChannelInfo2(String deviceId, String lyraData, int channelId, LyraChannelManager2.ChannelCallback callback) {
        this.deviceId = deviceId;
        this.lyraData = lyraData;
        this.channelId = channelId;
        this.channel = null;
        this.callback = callback;
    }
    
    @Override
    public String toString() {
        return "deviceId:" + deviceId + ", lyraData:" + lyraData + ", channelId:" + channelId + ", channel:" + channel + ", callback:" + callback;
    }
}
