/*
 * Builds the parameters for a click on the expanded speaker-control card. The caller passes in the
 * clicked content and the click result. Device category, type, id, model, playback status and
 * casting status are read from the view's device info when the builder is invoked. ClickTrack
 * creates one of these per click and hands it to a ClickEvent.
 */
package com.miui.circulate.world.melmeza

import app.event.EventParams
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus
import app.tracking.getTrackingId
import app.tracking.isAudioPlaying

internal class ClickParams(
    private val clickContent: String,
    private val view: RemoteSpeakerControlView,
    private val clickResult: Boolean
) : Function1<EventParams, Unit> {
    override fun invoke(
        eventParams: EventParams
    ) {
        eventParams.setEvent("click")
        eventParams.setPage("device_management")
        eventParams.setClickContent(clickContent)
        eventParams.setDeviceClassification(getDeviceCategoryLabel(view.mDeviceInfo))
        // The same device-type value is written again below as the ref device type.
        eventParams.setDevice(getDeviceType6(view.mDeviceInfo))
        eventParams.setRefDeviceId(getTrackingId(view.mDeviceInfo, view.audioProtocol))
        eventParams.setRefDeviceModel(getDeviceModel(view.mDeviceInfo))
        eventParams.setRefDeviceStatus(getPlaybackStatus(view.mDeviceInfo))
        eventParams.setPlayStatus(MPACirculateDetailViewModel.isCasting(view.mDeviceInfo))
        eventParams.setIfMusicProjection(isAudioPlaying(view.mDeviceInfo))
        eventParams.setExposeSource(getControlCenterTitle(view.mDeviceInfo))
        eventParams.setFunctionType("控制功能")
        eventParams.setRefDeviceType(getDeviceType6(view.mDeviceInfo))
        // Card status is always set to the expanded-state label, whatever state the panel is in.
        eventParams.setCardStatus("展开态")
        eventParams.setMusicProgram(view.hasMediaMeta())
        // True selects the first label and false the second, so the field always holds one of
        // these two values.
        eventParams.setClickResult(if (clickResult) "跳转" else "不跳转")
    }
}
