/*
 * Fills the tracking parameters for a click on the device management page: fixed event and page
 * names, the click label, and device category, type, MAC, model, playback status and source title,
 * each derived from the view's mInfo.
 */
package com.miui.circulate.world.sticker.blecard

import app.event.EventParams
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceMac
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus

internal class ClickEventParamsBuilder(
    private val clickContent: String,
    private val view: BleView
) : Function1<EventParams, Unit> {
    override fun invoke(params: EventParams) {
        params.setEvent("click")
        params.setPage("device_management")
        params.setClickContent(clickContent)
        params.setDeviceClassification(getDeviceCategoryLabel(view.mInfo))
        params.setDevice(getDeviceType6(view.mInfo))
        params.setRefDeviceId(getDeviceMac(view.mInfo))
        params.setRefDeviceModel(getDeviceModel(view.mInfo))
        params.setRefDeviceStatus(getPlaybackStatus(view.mInfo))
        params.setExposeSource(getControlCenterTitle(view.mInfo))
        // Only the two listed click labels map to the first function type, and every other label,
        // including unexpected ones, maps to the second.
        params.setFunctionType(
            if (clickContent == "结束响铃（主动）" || clickContent == "响铃查找")
                "控制功能"
            else
                "协同功能"
        )
    }
}
