/*
 * Singleton state action reporting a network change with a Boolean payload.
 */
package com.drariro.relay.state

internal object NetworkChange: StateAction<Boolean>()
