package com.drariro.relay.state

/**
 * Sealed, so every action is declared in this module; toString() gives the object's simple name
 * for logs.
 */
sealed class RelayAction {
    override fun toString(): String {
        return this.javaClass.simpleName
    }
}
