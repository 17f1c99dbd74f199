/*
 * Singleton state action reporting a location state change with a Boolean payload.
 */
package com.drariro.relay.state

internal object LocationStateChange: StateAction<Boolean>()
