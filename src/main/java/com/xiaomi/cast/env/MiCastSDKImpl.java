package com.xiaomi.cast.env;

import com.xiaomi.cast.api.IMiCastSDK;

/**
 * The IMiCastSDK that MiCastSDK creates once.
 */
class MiCastSDKImpl implements IMiCastSDK {
}
