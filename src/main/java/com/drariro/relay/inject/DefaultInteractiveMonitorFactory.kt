/*
 * Builds each InteractiveMonitor as an InteractiveMonitorImpl, passing the context and callback
 * through unchanged.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.InteractiveMonitor
import com.drariro.relay.relay_activation.InteractiveMonitorImpl

class DefaultInteractiveMonitorFactory : InteractiveMonitorFactory {
    override fun create(
        context: Context,
        interactiveCallback: (Boolean) -> Unit,
    ): InteractiveMonitor {
        // A new instance on every call; the factory caches nothing between calls.
        return InteractiveMonitorImpl(context, interactiveCallback)
    }
}
