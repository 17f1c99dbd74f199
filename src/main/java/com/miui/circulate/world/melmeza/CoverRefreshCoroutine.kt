/*
 * After a one-second delay, shows the cover from the metadata stashed for the view's device, or
 * the no-audio icon when the stash has no entry for that device.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.world.R
import kotlinx.coroutines.delay

internal suspend fun coverRefreshCoroutine(melmeZaCirculateController: RemoteSpeakerControlView) {
    delay(1000)
    val deviceInfo = melmeZaCirculateController.mDeviceInfo
    val metaData: MediaMetaData? = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(deviceInfo)
    if (metaData != null) {
        melmeZaCirculateController.updateCover3(metaData)
    } else {
        melmeZaCirculateController.cover.setImageResource(
                R.drawable.icon_no_play_audio)
    }
}
