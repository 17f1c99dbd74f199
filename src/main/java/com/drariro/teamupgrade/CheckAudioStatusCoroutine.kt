/*
 * Asks the audio helper singleton to check audio status against the upgrade list, and logs any
 * failure instead of rethrowing it.
 */
package com.drariro.teamupgrade

import android.util.Log
import com.drariro.teamupgrade.audio.TeamUpgradeAudioDeviceHelper

internal suspend fun TeamUpgradeManager.checkAudioStatus() {
    try {
        TeamUpgradeAudioDeviceHelper.getInstance(context).checkAudioStatus(upgradeListData)
    } catch (e: Throwable) {
        Log.i("tu_core_TeamUpgradeManager", "checkAudioStatus, error!", e)
    }
}
