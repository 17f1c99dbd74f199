/*
 * Asks the audio device helper for the manager's context to fetch an upgrade plan, passing it
 * upgradeListData and teamMembers.
 */
package com.drariro.teamupgrade

import android.util.Log

import com.drariro.teamupgrade.audio.TeamUpgradeAudioDeviceHelper

/**
 * Scans audio devices.
 */
internal class ScanAudioTask(private val manager: TeamUpgradeManager) {

    suspend operator fun invoke() {
        // runCatching turns any exception from the helper lookup or the fetch into a warning log,
        // so invoke returns normally.
        kotlin.runCatching {
            Log.i("tu_core_TeamUpgradeManager", "scanAudio, fetch audio plan")
            val fetcher = TeamUpgradeAudioDeviceHelper.getInstance(manager.context)
            fetcher.fetchUpgradePlan(manager.upgradeListData, manager.teamMembers)
        }.onFailure { e ->
            Log.w("tu_core_TeamUpgradeManager", "scanAudio, fetch audio plan, error!", e)
        }
    }
}
