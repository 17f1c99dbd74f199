/*
 * Builds each SessionStateMonitor as a SessionStateMonitorImpl from the callback alone; unlike
 * most monitor factories here, it needs no Context.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_activation.SessionStateMonitor
import com.drariro.relay.relay_activation.SessionStateMonitorImpl

class DefaultSessionStateMonitorFactory : SessionStateMonitorFactory {
    override fun create(sessionStateCallback: (Boolean) -> Unit): SessionStateMonitor {
        return SessionStateMonitorImpl(sessionStateCallback)
    }
}
