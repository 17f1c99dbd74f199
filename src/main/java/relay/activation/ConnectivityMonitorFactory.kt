/*
 * Builds a new ConnectivityMonitorImpl on each call, returned as ConnectableRelay.
 */
package relay.activation

import android.content.Context
import com.drariro.relay.relay_activation.ConnectableRelay
import com.drariro.relay.relay_activation.ConnectivityMonitorImpl

class ConnectivityMonitorFactory : ConnectivityMonitorProvider {
    override fun createMonitor(
        context: Context,
        connectivityCallback: (active: Boolean) -> Unit,
    ): ConnectableRelay {
        // The context and callback go to the monitor unchanged, and the factory keeps no reference
        // to either.
        return ConnectivityMonitorImpl(context, connectivityCallback)
    }
}
