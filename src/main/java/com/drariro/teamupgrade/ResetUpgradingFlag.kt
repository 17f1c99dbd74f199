package com.drariro.teamupgrade

/**
 * Resets the upgrading flag to false.
 */
internal class ResetUpgradingFlag(private val manager: TeamUpgradeManager) {

    suspend operator fun invoke() {
        // Always sets false, undoing the true set by ClearStaleTasks.
        manager.upgradeAvailableData.value = false
    }
}
