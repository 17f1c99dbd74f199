package com.drariro.sdk.client;

import com.drariro.sdk.cast.IDrariRoDataCallback;

/**
 * 数据回调 of an SDK caller.
 */
public abstract class DrariRoDataCallback extends IDrariRoDataCallback.Stub {
}
