/*
 * Singleton StateAction with a Boolean payload; BleAbsStateImpl passes it with the Bluetooth flag.
 */
package com.drariro.relay.state

internal object BluetoothStateChange: StateAction<Boolean>()
