package com.xiaomi.continuity.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * extra channel info keys.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ChannelInfoExt {
    /**
     * key for "result" in the Bundle.
     */
    String CHANNEL_KEY_RESULT = "result";

    /**
     * key for "msg" in the Bundle.
     */
    String CHANNEL_KEY_MSG = "msg";

    /**
     * key for "p2pInfo" in the Bundle.
     */
    String CHANNEL_KEY_P2P_INFO = "p2pInfo";

    /**
     * key for "subMediumType" in the Bundle.
     */
    String CHANNEL_KEY_SUB_MEDIUM_TYPE = "subMediumType";

    /**
     * key for "mediumType" in the Bundle.
     */
    String CHANNEL_KEY_MEDIUM_TYPE = "mediumType";
}
