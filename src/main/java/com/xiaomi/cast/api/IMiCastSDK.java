package com.xiaomi.cast.api;

/**
 * The cast SDK as its users hold it; MiCastSDK.getInstance() hands out the one instance.
 */
public interface IMiCastSDK {
}
