/*
 * Declares how a LocationMonitor is built from a Context and a Boolean callback.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.LocationMonitor

interface LocationMonitorFactory {
    fun create(context: Context, locationStateCallback: (Boolean) -> Unit): LocationMonitor
}
