/*
 * Singleton state action reporting a lost device, carrying only a Unit payload.
 */
package com.drariro.relay.state

internal object DeviceLost: StateAction<Unit>()
