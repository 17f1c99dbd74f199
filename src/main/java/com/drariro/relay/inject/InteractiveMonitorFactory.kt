/*
 * Declares how an InteractiveMonitor is built from a Context and a Boolean callback.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.InteractiveMonitor

interface InteractiveMonitorFactory {
    fun create(context: Context, interactiveCallback: (Boolean) -> Unit): InteractiveMonitor
}
