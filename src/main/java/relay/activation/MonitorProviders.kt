package relay.activation

import android.content.Context
import com.drariro.relay.relay_activation.ActivatableRelay
import com.drariro.relay.relay_activation.ActivationStateful
import com.drariro.relay.relay_activation.BleRangingStateful
import com.drariro.relay.relay_activation.ConnectableRelay
import com.drariro.relay.relay_activation.HighFrequencyStateful
import com.drariro.relay.relay_activation.PositioningStateful

/**
 * What ServiceLocator hands out for each activation monitor; the factories in this package build
 * a new monitor on each call.
 */
interface BluetoothMonitorProvider {
    fun createMonitor(context: Context, bluetoothStateCallback: (active: Boolean) -> Unit): ActivatableRelay
}

interface ConnectivityMonitorProvider {
    fun createMonitor(context: Context, connectivityCallback: (active: Boolean) -> Unit): ConnectableRelay
}

interface InteractiveMonitorProvider {
    fun createMonitor(context: Context, interactiveCallback: (active: Boolean) -> Unit): HighFrequencyStateful
}

interface LocationMonitorProvider {
    fun createMonitor(context: Context, locationStateCallback: (active: Boolean) -> Unit): BleRangingStateful
}

interface MovementMonitorProvider {
    fun createMonitor(context: Context, movementCallback: (active: Boolean) -> Unit): PositioningStateful
}

/**
 * Takes no context, unlike the other monitor providers.
 */
interface SessionMonitorProvider {
    fun createMonitor(sessionStateCallback: (active: Boolean) -> Unit): ActivationStateful
}
