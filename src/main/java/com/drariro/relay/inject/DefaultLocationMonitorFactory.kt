/*
 * Builds each LocationMonitor as a LocationMonitorImpl, passing the context and callback through
 * unchanged.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.LocationMonitor
import com.drariro.relay.relay_activation.LocationMonitorImpl

class DefaultLocationMonitorFactory : LocationMonitorFactory {
    override fun create(
        context: Context,
        locationStateCallback: (Boolean) -> Unit,
    ): LocationMonitor {
        // A new instance on every call; the factory caches nothing between calls.
        return LocationMonitorImpl(context, locationStateCallback)
    }
}
