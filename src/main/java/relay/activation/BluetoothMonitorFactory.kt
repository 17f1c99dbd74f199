/*
 * Builds a new BluetoothMonitorImpl on each call, returned as ActivatableRelay.
 */
package relay.activation

import android.content.Context
import com.drariro.relay.relay_activation.ActivatableRelay
import com.drariro.relay.relay_activation.BluetoothMonitorImpl

class BluetoothMonitorFactory : BluetoothMonitorProvider {
    override fun createMonitor(
        context: Context,
        bluetoothStateCallback: (active: Boolean) -> Unit,
    ): ActivatableRelay {
        // The context and callback go to the monitor unchanged, and the factory keeps no reference
        // to either.
        return BluetoothMonitorImpl(context, bluetoothStateCallback)
    }
}
