/*
 * Supplies the card-show tracking parameters for the speaker-control panel from the view's current
 * device info. CardShowTrack attaches it to a CardShowEvent, so this class never sets an event
 * name.
 */
package com.miui.circulate.world.melmeza

import app.event.EventParams
import app.tracking.getDeviceType6
import app.tracking.getTrackingId
import app.tracking.isAudioPlaying

internal class CardShowParams(
    private val view: RemoteSpeakerControlView
) : Function1<EventParams, Unit> {
    override fun invoke(
        eventParams: EventParams
    ) {
        eventParams.setGroup("speaker_control")
        eventParams.setExposeSource("音箱播控面板")
        eventParams.setRefDeviceType(getDeviceType6(view.mDeviceInfo))
        eventParams.setRefDeviceId(getTrackingId(view.mDeviceInfo, view.audioProtocol))
        eventParams.setMusicProgram(view.hasMediaMeta())
        eventParams.setIfMusicProjection(isAudioPlaying(view.mDeviceInfo))
        // The model comes from the device properties and falls back to an empty string when the
        // key is missing.
        eventParams.setRefDeviceModel(
            view.mDeviceInfo.deviceProperties
                .getString("device_model", "")
        )
    }
}
