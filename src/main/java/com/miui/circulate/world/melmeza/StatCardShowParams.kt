/*
 * Fills a statistics parameter builder for the speaker control card's show event. The device type
 * and id come from the header, and whether media data exists comes from the shared view model.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.world.stat.dsl.ParamsBuilder
import com.miui.circulate.world.stat.getDeviceTypeTrackValue
import com.miui.circulate.world.stat.getStatisticsId

internal class StatCardShowParams(
    private val header: QSControlMelmeZaDetailHeader,
    private val cardOpen: Boolean
) : (ParamsBuilder) -> Unit {
    override fun invoke(params: ParamsBuilder) {
        params.group("speaker_control")
        params.exposeSource("流转音乐播控面板")
        // Both device reads use !!, so mDeviceInfo must be set before invoke, or the call throws
        // NullPointerException.
        params.refDeviceType(header.mDeviceInfo!!.getDeviceTypeTrackValue())
        params.refDeviceId(header.mDeviceInfo!!.getStatisticsId())
        // The open state is fixed when the object is built, whereas StatClickParams reads the
        // header's expand state at the moment it is invoked.
        params.cardStatus(if (cardOpen) "展开态" else "收起态")
        params.musicProgram(MelmeZaDetailViewModel.hasMediaData())
    }
}
