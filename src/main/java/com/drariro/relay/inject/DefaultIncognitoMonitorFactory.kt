/*
 * Builds each IncognitoMonitor as a new IncognitoMonitorImpl, with no arguments and no cached
 * state.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_activation.IncognitoMonitor
import com.drariro.relay.relay_activation.IncognitoMonitorImpl

class DefaultIncognitoMonitorFactory : IncognitoMonitorFactory {
    override fun create(): IncognitoMonitor {
        return IncognitoMonitorImpl()
    }
}
