/*
 * Declares a no-argument way to build an IncognitoMonitor.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_activation.IncognitoMonitor

interface IncognitoMonitorFactory {
    fun create(): IncognitoMonitor
}
