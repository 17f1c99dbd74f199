package com.drariro.relay.state

/**
 * Abstract (the Java states extend it); toString() gives the object's simple name for logs.
 */
abstract class RelayAction {
    override fun toString(): String {
        return this.javaClass.simpleName
    }
}
