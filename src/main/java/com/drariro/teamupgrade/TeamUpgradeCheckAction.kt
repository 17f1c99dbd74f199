package com.drariro.teamupgrade

/**
 * Where the upgrade check of a TeamUpgradeRecord stands: waiting for an action, running for a
 * device or an action, or finished.
 */
sealed class TeamUpgradeCheckAction {
    object WaitForAction : TeamUpgradeCheckAction()

    sealed class Running : TeamUpgradeCheckAction() {
        class ForDevice(val device: TeamUpgradeDevice) : Running()
        class ForAction(val device: TeamUpgradeDevice) : Running()
    }

    sealed class Finish : TeamUpgradeCheckAction() {
        class FromError(val error: Throwable) : Finish()
        object FromOffline : Finish()
    }
}
