/*
 * The closed set of typed events that RelayStateFlow dispatches.
 */
package com.drariro.relay.state

sealed class StateAction<V> {
    /**
     * Prints as the action's class name, for example in log lines.
     */
    override fun toString(): String {
        return javaClass.simpleName
    }
}
