/*
 * Forwards a joining handler to updateDeviceStatic under the name handlerJoin.
 */
package com.drariro.teamupgrade

import com.drariro.kit.upgrade.TeamUpgradeHandlerMember

internal suspend fun TeamUpgradeManager.handlerJoin(handler: TeamUpgradeHandlerMember) {
    updateDeviceStatic("handlerJoin", handler)
}
