/*
 * A contract for requesting a transition to a target state.
 */
package com.drariro.relay.state

interface StateFlow<T> {

    fun enterState(targetState: T)
}
