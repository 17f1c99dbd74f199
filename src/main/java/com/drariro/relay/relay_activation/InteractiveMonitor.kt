/*
 * Interactivity is read as the high-frequency flag, and register and unregister map onto onEnter
 * and onExit.
 */
package com.drariro.relay.relay_activation

interface InteractiveMonitor : IInteractive, IMonitor, HighFrequencyStateful {
    override fun isInteractive(): Boolean = isHighFrequency()

    override fun registerMonitor() = onEnter()

    override fun unRegisterMonitor() = onExit()
}
