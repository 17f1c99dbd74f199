/*
 * Enqueues a call to manager.updateItemStatic tagged "stateChange" on the given scope, using
 * Dispatchers.Default and the member as the key. The call carries the member's package identifier,
 * state code and exit cause.
 */
package com.drariro.teamupgrade

import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.xiaomi.magicwand.enqueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Launches the stateChange notification for a member.
 */
internal class StateChangeLauncher(
    private val manager: TeamUpgradeManager,
    private val handlerMember: TeamUpgradeHandlerMember,
    private val packageIdentify: String,
    private val state: Int,
    private val exceptionExitCause: String,
) {

    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        scope.enqueue(Dispatchers.Default, handlerMember) {
            // Every argument comes from constructor fields, so each launcher instance always
            // reports the same fixed state.
            manager.updateItemStatic(
                "stateChange",
                handlerMember,
                packageIdentify,
                state,
                exceptionExitCause
            )
        }
    }
}
