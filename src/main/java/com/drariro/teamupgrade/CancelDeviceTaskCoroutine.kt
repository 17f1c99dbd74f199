/*
 * Queues cancelTask on Dispatchers.Default through enqueue on the given scope, passing the
 * device's network id as its key.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.enqueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal fun TeamUpgradeManager.cancelDeviceTask(scope: CoroutineScope, device: TeamUpgradeDevice, taskName: String, itemIds: List<String>) {
    scope.enqueue(Dispatchers.Default, device.networkDeviceId) {
        cancelTask(device, taskName, itemIds)
    }
}
