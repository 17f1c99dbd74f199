/*
 * Starts one coroutine per item id on Dispatchers.Default, each cancelling that single item; an
 * empty list launches nothing.
 */
package com.drariro.teamupgrade

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal fun TeamUpgradeManager.cancelItems(scope: CoroutineScope, device: TeamUpgradeDevice, taskName: String, itemIds: List<String>) {
    itemIds.forEach { itemId ->
        scope.launch(Dispatchers.Default) {
            doEachCancel(device, taskName, itemId)
        }
    }
}
