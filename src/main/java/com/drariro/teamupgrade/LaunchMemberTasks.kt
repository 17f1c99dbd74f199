/*
 * Starts an upgrade for each member in the list. It enqueues one block per member on the caller's
 * scope, and each block runs manager.upgradeMember with the shared task name.
 */
package com.drariro.teamupgrade

import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.xiaomi.magicwand.enqueue

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Launches tasks to members.
 */
internal class LaunchMemberTasks(
    private val members: ArrayList<TeamUpgradeHandlerMember>,
    private val manager: TeamUpgradeManager,
    private val taskName: String,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // An empty list enqueues nothing, and invoke does not wait for the enqueued blocks.
        members.forEach { toMember ->
            scope.enqueue(Dispatchers.Default, toMember) {
                manager.upgradeMember(taskName, toMember)
            }
        }
    }
}
