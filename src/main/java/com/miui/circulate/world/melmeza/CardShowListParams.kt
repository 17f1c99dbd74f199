/*
 * Fills the tracking parameters for a card_show event on the speaker-control panel. It reads
 * device info and media state from the view on each call, and it marks the playlist as the click
 * content.
 */
package com.miui.circulate.world.melmeza

import app.event.EventParams
import app.tracking.getDeviceMac
import app.tracking.getDeviceType6
import app.tracking.isAudioPlaying

internal class CardShowListParams(
    private val view: RemoteSpeakerControlView
) : Function1<EventParams, Unit> {
    override fun invoke(
        eventParams: EventParams
    ) {
        eventParams.setEvent("card_show")
        eventParams.setGroup("speaker_control")
        eventParams.setExposeSource("音箱播控面板")
        eventParams.setRefDeviceType(getDeviceType6(view.mDeviceInfo))
        // The device id here comes from the MAC lookup, while CardShowParams uses the tracking id
        // together with the audio protocol.
        eventParams.setRefDeviceId(getDeviceMac(view.mDeviceInfo))
        eventParams.setMusicProgram(view.hasMediaMeta())
        eventParams.setIfMusicProjection(isAudioPlaying(view.mDeviceInfo))
        eventParams.setClickContent("播放列表")
    }
}
