/*
 * Fills a statistics parameter builder for a click on the speaker control panel. It sets the same
 * group, source, device and media fields as StatCardShowParams, then adds what was clicked and
 * whether the click led to a jump.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.world.stat.dsl.ParamsBuilder
import com.miui.circulate.world.stat.getDeviceTypeTrackValue
import com.miui.circulate.world.stat.getStatisticsId

internal class StatClickParams(
    private val header: QSControlMelmeZaDetailHeader,
    private val clickContent: String
) : (ParamsBuilder) -> Unit {
    override fun invoke(params: ParamsBuilder) {
        params.group("speaker_control")
        params.exposeSource("流转音乐播控面板")
        params.refDeviceType(header.mDeviceInfo!!.getDeviceTypeTrackValue())
        params.refDeviceId(header.mDeviceInfo!!.getStatisticsId())
        // The state is read when invoke runs, so it reflects the header at logging time.
        params.cardStatus(if (header.isExpand) "展开态" else "收起态")
        params.musicProgram(MelmeZaDetailViewModel.hasMediaData())
        params.clickContent(clickContent)
        // Only the exact content 封面点击 is recorded as 跳转; any other content is recorded as 不跳转.
        params.clickResult(if (clickContent == "封面点击") "跳转" else "不跳转")
    }
}
