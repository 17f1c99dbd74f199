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
        manager.upgradingLiveData.value = true
        if (!fromScratch) {
            // Previous tasks are kept when their count matches the members
            // and every task's member is still present.
            val previousTasks = manager.tasksLiveData.value
            // Null tasks fall through and clear. Example: three tasks for two members also clear.
            if (previousTasks != null && previousTasks.size == manager.members.size) {
                val currentTasks = manager.tasksLiveData.value ?: return
                if (currentTasks.all { it.member in manager.members }) {
                    return
                }
            }
        }
        Log.i("tu_core_TeamUpgradeManager", "$taskName, clear")
        // With fromScratch, this line is always reached.
        manager.tasksLiveData.value = emptyList()
    }
}
