/*
 * Cancels the listed items of one device and logs a single line once all of them are done.
 */
package com.drariro.teamupgrade

import android.util.Log
import kotlinx.coroutines.coroutineScope

internal suspend fun TeamUpgradeManager.cancelTask(device: TeamUpgradeDevice, taskName: String, itemIds: List<String>) {
    // coroutineScope waits for every per-item launch, so the success log comes last.
    coroutineScope {
        cancelItems(this, device, taskName, itemIds)
    }
    Log.i("tu_core_TeamUpgradeManager", "$taskName, ok!")
}
