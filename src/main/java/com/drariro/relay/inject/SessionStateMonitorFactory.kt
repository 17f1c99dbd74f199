/*
 * Declares how a SessionStateMonitor is built from a Boolean callback alone.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_activation.SessionStateMonitor

interface SessionStateMonitorFactory {
    fun create(sessionStateCallback: (Boolean) -> Unit): SessionStateMonitor
}
