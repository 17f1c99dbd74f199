/*
 * Builds each BluetoothMonitor as a BluetoothMonitorImpl, passing the context and callback through
 * unchanged.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.BluetoothMonitor
import com.drariro.relay.relay_activation.BluetoothMonitorImpl

class DefaultBluetoothMonitorFactory : BluetoothMonitorFactory {
    override fun create(
        context: Context,
        bluetoothStateCallback: (Boolean) -> Unit,
    ): BluetoothMonitor {
        // A new instance on every call; the factory caches nothing between calls.
        return BluetoothMonitorImpl(context, bluetoothStateCallback)
    }

}
