/*
 * Declares how a BluetoothMonitor is built from a Context and a Boolean state callback.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.BluetoothMonitor

interface BluetoothMonitorFactory {
    fun create(context: Context, bluetoothStateCallback: (Boolean) -> Unit): BluetoothMonitor
}
