package com.miui.circulate.world.melmeza

import app.event.EventParams
import tracking.getControlCenterTitle
import tracking.getDeviceCategoryLabel
import tracking.getDeviceModel
import tracking.getDeviceType6
import tracking.getPlaybackStatus
import tracking.getTrackingId
import tracking.isAudioPlaying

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
        eventParams.setDeviceClassification(view.mDeviceInfo.getDeviceCategoryLabel())
        eventParams.setDevice(view.mDeviceInfo.getDeviceType6())
        eventParams.setRefDeviceId(view.mDeviceInfo.getTrackingId(view.audioProtocol))
        eventParams.setRefDeviceModel(view.mDeviceInfo.getDeviceModel())
        eventParams.setRefDeviceStatus(view.mDeviceInfo.getPlaybackStatus())
        // Play status reflects casting state, separate from the audio-playing flag below.
        eventParams.setPlayStatus(MPACirculateDetailViewModel.isCasting(view.mDeviceInfo))
        eventParams.setIfMusicProjection(view.mDeviceInfo.isAudioPlaying())
        eventParams.setExposeSource(view.mDeviceInfo.getControlCenterTitle())
        // Function type and card status are fixed constants, whatever the view's state.
        eventParams.setFunctionType("控制功能")
        // Same value as the device field, so both fields always match.
        eventParams.setRefDeviceType(view.mDeviceInfo.getDeviceType6())
        eventParams.setCardStatus("展开态")
        eventParams.setMusicProgram(view.hasMediaMeta())
        // clickResult only picks between two fixed labels.
        eventParams.setClickResult(if (clickResult) "跳转" else "不跳转")
    }
}
