/*
 * Declares how a MovementMonitor is built from a Context and Boolean callback.
 */
package com.drariro.relay.inject

import android.content.Context
import com.drariro.relay.relay_activation.MovementMonitor

interface MovementMonitorFactory {
    fun create(context: Context, movementCallback: (Boolean) -> Unit): MovementMonitor
}
