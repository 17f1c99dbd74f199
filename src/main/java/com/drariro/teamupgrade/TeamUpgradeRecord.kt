package com.drariro.teamupgrade

import com.xiaomi.magicwand.Record

/**
 * Record of one upgrade check; a new record waits for an action.
 */
class TeamUpgradeRecord : Record() {
    var checkAction: TeamUpgradeCheckAction = TeamUpgradeCheckAction.WaitForAction
    var taskError = false
    var upgradeError: TeamUpgradeError? = null
}
