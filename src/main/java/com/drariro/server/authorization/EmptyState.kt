/*
 * Placeholder state that has only the base class logging and default cancel handling.
 */
package com.drariro.server.authorization

/**
 * 空状态
 */
internal class EmptyState(flow: Authorization) : AuthState(flow) {
    override val stateName: String = "Empty"
}
