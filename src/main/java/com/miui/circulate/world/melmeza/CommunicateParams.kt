/*
 * Records the outcome of a speaker communication. The caller supplies the content, the elapsed
 * duration and a timeout flag, and the device type and model come from the view.
 */
package com.miui.circulate.world.melmeza

import app.event.EventParams
import app.tracking.getDeviceType6

internal class CommunicateParams(
    private val view: RemoteSpeakerControlView,
    private val clickContent: String,
    private val duration: Long,
    private val timeout: Boolean
) : Function1<EventParams, Unit> {
    override fun invoke(
        eventParams: EventParams
    ) {
        eventParams.setGroup("speaker_control")
        eventParams.setRefDeviceType(getDeviceType6(view.mDeviceInfo))
        // Music program is true when the view model's metadata stash holds a live entry for this
        // device, instead of asking the view as the other parameter sets do.
        eventParams.setMusicProgram(MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(view.mDeviceInfo) != null)
        eventParams.setClickContent(clickContent)
        eventParams.setCommunicateDuration(duration)
        // A timeout is reported as fail, and any other outcome counts as success.
        eventParams.setCommunicateResult(if (timeout) "fail" else "success")
        eventParams.setRefDeviceModel(
            view.mDeviceInfo.deviceProperties.getString("device_model", "")
        )
    }
}
