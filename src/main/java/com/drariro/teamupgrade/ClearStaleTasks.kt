package com.drariro.teamupgrade

import android.util.Log

/**
 * Clear stale tasks.
 */
internal class ClearStaleTasks(
    private val manager: TeamUpgradeManager,
    private val fromScratch: Boolean,
    private val taskName: String,
) {

    suspend operator fun invoke() {
        // Set before any early return, so the flag is true even when tasks are kept.
        manager.upgradeAvailableData.value = true
        if (!fromScratch) {
            // Previous tasks are kept when their count matches the members
            // and every task's member is still present.
            val previousTasks = manager.upgradeListData.value
            // Null tasks fall through and clear. Example: three tasks for two members also clear.
            if (previousTasks != null && previousTasks.size == manager.teamMembers.size) {
                val currentTasks = manager.upgradeListData.value ?: return
                if (currentTasks.all { it.member in manager.teamMembers }) {
                    return
                }
            }
        }
        Log.i("tu_core_TeamUpgradeManager", "$taskName, clear")
        // With fromScratch, this line is always reached.
        manager.upgradeListData.value = emptyList()
    }
}
