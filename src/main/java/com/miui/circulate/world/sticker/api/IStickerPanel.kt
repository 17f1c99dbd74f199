package com.miui.circulate.world.sticker.api

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.ui.devicelist.EvreVik

/**
 * A panel that MainStickerView inflates beside the sticker: it shows one device, and expands or
 * collapses when the user picks between two panels.
 */
interface IStickerPanel {
    fun bindDeviceInfo(
        deviceInfo: CirculateDeviceInfo,
        service: EvreVik?,
        title: String,
        subTitle: String,
        hasControlPanel: Boolean,
        isLandscape: Boolean
    )

    fun initAnimParam(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean)

    fun expand()

    fun collapse()

    fun destroy() {
    }
}
