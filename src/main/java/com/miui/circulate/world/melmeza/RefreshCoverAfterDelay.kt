/*
 * Two suspend extensions wait one second and then redraw a cover image from the latest stored
 * media data, using the empty-cover drawable when none is found. The header reads the shared view
 * model's current value, while the speaker view looks up the entry for its own device.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.world.R
import kotlinx.coroutines.delay

internal suspend fun QSControlMelmeZaDetailHeader.refreshCoverAfterDelay() {
    // The read below runs after the wait, so it sees the data as it stands then, not at call time;
    // if the coroutine is cancelled during the wait, the refresh is skipped.
    delay(1000L)
    val item = MelmeZaDetailViewModel.mMediaMetaData.value

    if (item == null) {
        cover.setImageResource(R.drawable.melmeza_cover_empty)
    } else {
        updateCover(item)
    }
}

suspend fun RemoteSpeakerControlView.refreshCoverAfterDelay() {
    delay(1000)
    val mediaMetaData = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
    if (mediaMetaData != null) {
        this.updateCover3(mediaMetaData)
    } else {
        this.cover.setImageResource(R.drawable.melmeza_cover_empty)
    }
}
