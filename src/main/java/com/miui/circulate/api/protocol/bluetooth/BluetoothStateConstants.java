package com.miui.circulate.api.protocol.bluetooth;

/**
 * Holds no members. It is abstract, so it is never instantiated directly.
 */
public abstract class BluetoothStateConstants {
}
