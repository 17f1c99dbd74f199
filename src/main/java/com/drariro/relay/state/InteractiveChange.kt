/*
 * Singleton state action reporting an interactive-state change with a Boolean payload.
 */
package com.drariro.relay.state

internal object InteractiveChange: StateAction<Boolean>()
