package com.miui.circulate.world.melmeza

import app.event.EventParams
import tracking.getDeviceType6
import tracking.getTrackingId
import tracking.isAudioPlaying

internal class CardShowParams(
    private val view: RemoteSpeakerControlView
) : Function1<EventParams, Unit> {
    override fun invoke(
        eventParams: EventParams
    ) {
        eventParams.setGroup("speaker_control")
        eventParams.setExposeSource("音箱播控面板")
        eventParams.setRefDeviceType(view.mDeviceInfo.getDeviceType6())
        // The tracking id depends on the audio protocol; the list card-show event sends the MAC
        // instead.
        eventParams.setRefDeviceId(view.mDeviceInfo.getTrackingId(view.audioProtocol))
        eventParams.setMusicProgram(view.hasMediaMeta())
        eventParams.setIfMusicProjection(view.mDeviceInfo.isAudioPlaying())
        // The model defaults to empty when the property is absent.
        eventParams.setRefDeviceModel(
            view.mDeviceInfo.deviceProperties
                .getString("device_model", "")
        )
    }
}
