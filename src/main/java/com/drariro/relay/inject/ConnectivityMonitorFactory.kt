/*
 * Declares how a ConnectivityMonitor is built from a Context and a Boolean connectivity callback.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.ConnectivityMonitor

interface ConnectivityMonitorFactory {
    fun create(context: Context, connectivityCallback: (Boolean) -> Unit): ConnectivityMonitor
}
