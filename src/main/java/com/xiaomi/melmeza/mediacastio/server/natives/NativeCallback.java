package com.xiaomi.melmeza.mediacastio.server.natives;

/**
 * Marker for the object that receives the native cast server's callbacks.
 */
public interface NativeCallback {
}
