package com.drariro.teamupgrade

import android.util.Log
import com.drariro.teamupgrade.audio.AudioPlanFetcher

internal suspend fun TeamUpgradeManager.checkAudioStatus() {
    // Failures are only logged, at info level, so callers never see them.
    try {
        AudioPlanFetcher.getInstance(context).checkStatus(lifecycleOwner)
    } catch (e: Throwable) {
        Log.i("tu_core_TeamUpgradeManager", "checkAudioStatus, error!", e)
    }
}
