package com.drariro.sdk.client;

import com.drariro.sdk.cast.IDrariRoMediaCallback;

/**
 * 媒体播放回调 of an SDK caller.
 */
public abstract class DrariRoMediaCallback extends IDrariRoMediaCallback.Stub {
}
