/*
 * Builds each ConnectivityMonitor as a ConnectivityMonitorImpl, passing the context and callback
 * through unchanged.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.ConnectivityMonitor
import com.drariro.relay.relay_activation.ConnectivityMonitorImpl

class DefaultConnectivityMonitorFactory : ConnectivityMonitorFactory {
    override fun create(
        context: Context,
        connectivityCallback: (Boolean) -> Unit,
    ): ConnectivityMonitor {
        // A new instance on every call; the factory caches nothing between calls.
        return ConnectivityMonitorImpl(context, connectivityCallback)
    }
}
