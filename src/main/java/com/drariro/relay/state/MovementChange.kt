/*
 * Singleton state action reporting a movement change with a Boolean payload.
 */
package com.drariro.relay.state

internal object MovementChange: StateAction<Boolean>()
