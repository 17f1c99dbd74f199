/*
 * Supplies a ParamsBuilder lambda that fills in the speaker_control stat parameters from the
 * view's device info, the clicked content, the measured duration and a timeout flag.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.world.stat.dsl.ParamsBuilder
import com.miui.circulate.world.stat.getDeviceTypeTrackValue

class SpeakerStateDurationParams(
    private val view: RemoteSpeakerControlView,
    private val clickContent: String,
    private val duration: Long,
    private val timeout: Boolean,
) : (ParamsBuilder) -> Unit {
    override fun invoke(params: ParamsBuilder) {
        with(params) {
            group("speaker_control")
            refDeviceType(this@SpeakerStateDurationParams.view.mDeviceInfo.getDeviceTypeTrackValue())
            musicProgram(
                MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(this@SpeakerStateDurationParams.view.mDeviceInfo) != null
            )
            clickContent(clickContent)
            communicateDuration(duration)
            // A timed-out exchange is reported as fail, any other as success.
            communicateResult(if (timeout) "fail" else "success")
            refDeviceModel(
                this@SpeakerStateDurationParams.view.mDeviceInfo!!.deviceProperties.getString(
                    "device_model", ""
                )
            )
        }
    }

}
