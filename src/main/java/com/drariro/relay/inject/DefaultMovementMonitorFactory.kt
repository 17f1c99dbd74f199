/*
 * Builds each MovementMonitor as a MovementMonitorImpl, passing the context and callback through
 * unchanged.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.MovementMonitor
import com.drariro.relay.relay_activation.MovementMonitorImpl

class DefaultMovementMonitorFactory : MovementMonitorFactory {
    override fun create(context: Context, movementCallback: (Boolean) -> Unit): MovementMonitor {
        // A new instance on every call; nothing is cached between calls.
        return MovementMonitorImpl(context, movementCallback)
    }

}
