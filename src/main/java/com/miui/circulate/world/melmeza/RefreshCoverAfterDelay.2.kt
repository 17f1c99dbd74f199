package com.miui.circulate.world.melmeza

import com.miui.circulate.world.R
import kotlinx.coroutines.delay

suspend fun RemoteSpeakerControlView.refreshCoverAfterDelay() {
    delay(1000)
    // The cover is refreshed only if media info still exists after the wait; otherwise the empty
    // placeholder is shown.
    if (this.mDeviceInfo?.let { MPACirculateDetailViewModel.mDeviceMediaInfoMap[it] } != null) {
        this.updateCover()
    } else {
        this.cover.setImageResource(R.drawable.melmeza_cover_empty)
    }
}
