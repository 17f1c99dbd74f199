package com.drariro.sdk.client;

import com.drariro.sdk.cast.IDrariRoDeviceListener;

/**
 * 设备发现回调 of an SDK caller.
 */
public abstract class DrariRoDeviceListener extends IDrariRoDeviceListener.Stub {
}
