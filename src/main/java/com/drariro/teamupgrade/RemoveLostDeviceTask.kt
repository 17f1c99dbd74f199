/*
 * Removes from the manager's teamMembers a member whose networkDeviceId equals the given id, and
 * logs whether one was found.
 */
package com.drariro.teamupgrade

import android.util.Log

/**
 * Removes lost audio device from members.
 */
internal class RemoveLostDeviceTask(
    private val deviceId: String?,
    private val manager: TeamUpgradeManager,
) {

    suspend operator fun invoke() {
        // Null and empty ids are rejected before any lookup, so teamMembers stays unchanged.
        if (deviceId.isNullOrEmpty()) {
            Log.w("tu_core_TeamUpgradeManager", "removeLostAudioDevice, device is empty")
            return
        }
        // The last matching member wins.
        val device = manager.teamMembers.lastOrNull {
            it.networkDeviceId == deviceId
        }
        if (device != null) {
            // At most one member is removed per call, even if several members share the id.
            manager.teamMembers.remove(device)
            Log.i("tu_core_TeamUpgradeManager", "removeLostAudioDevice, device removed, temMember=$device")
        } else {
            Log.w("tu_core_TeamUpgradeManager", "removeLostAudioDevice, device not found")
        }
    }
}
