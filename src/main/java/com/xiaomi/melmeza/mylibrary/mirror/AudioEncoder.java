/*
 * Audio encoder that passes the codec name from its config to BaseEncoder and builds its
 * MediaFormat from that same config object.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

import android.media.MediaFormat;

/**
 * @brief 录屏-音频编码对象
 */
class AudioEncoder extends BaseEncoder {
    private final AudioEncodeConfig mConfig;

    AudioEncoder(AudioEncodeConfig config) {
        super(config.getCodecName());
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }
}
