package com.xiaomi.dist.data.communicate;

import com.xiaomi.continuity.channel.Channel;

/**
 * ChannelResult
 */
public class ChannelResult {
    /**
     * Null when creation failed. MessagePublishManager checks this field, not the code, to decide
     * success.
     */
    private Channel channel;

    /**
     * Set to 0 on success, otherwise carries the failure code.
     */
    private int errorCode;

    /**
     * getChannel
     *
     * @return Channel
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     * getErrorCode
     *
     * @return int
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * setChannel
     *
     * @param channel channel
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * setErrorCode
     *
     * @param errorCode errorCode
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
