/*
 * Builds a new LocationMonitorImpl on each call, returned as BleRangingStateful.
 */
package relay.activation

import android.content.Context
import com.drariro.relay.relay_activation.BleRangingStateful
import com.drariro.relay.relay_activation.LocationMonitorImpl

class LocationMonitorFactory : LocationMonitorProvider {
    override fun createMonitor(
        context: Context,
        locationStateCallback: (active: Boolean) -> Unit,
    ): BleRangingStateful {
        // The context and callback go to the monitor unchanged, and the factory keeps no reference
        // to either.
        return LocationMonitorImpl(context, locationStateCallback)
    }
}
