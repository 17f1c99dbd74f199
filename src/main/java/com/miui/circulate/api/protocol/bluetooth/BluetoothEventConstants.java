/*
 * Abstract class with no members, offering neither constants nor instances.
 */
package com.miui.circulate.api.protocol.bluetooth;

public abstract class BluetoothEventConstants {
}
