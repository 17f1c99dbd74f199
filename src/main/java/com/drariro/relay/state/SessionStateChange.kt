/*
 * A state action that carries a session activity flag.
 */
package com.drariro.relay.state

object SessionStateChange : StateAction<Boolean>()
