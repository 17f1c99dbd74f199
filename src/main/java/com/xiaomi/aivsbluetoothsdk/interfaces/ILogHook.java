package com.xiaomi.aivsbluetoothsdk.interfaces;

/**
 * A log hook handed to the SDK through its config ("rcsp.log.callback"); XLog keeps it.
 */
public interface ILogHook {
}
