/*
 * Pairs a required first panel with an optional second one, and keeps the fixed pairings as shared
 * presets that PanelDisplayStrategy returns for each device.
 */
package com.miui.circulate.world.sticker.panel

class PanelDisplayConfig(
    val firstPanel: PanelInfo,
    val secondPanel: PanelInfo?,
) {
    /**
     * Only the second slot decides this, since firstPanel cannot be null.
     */
    fun hasMultiPanel(): Boolean{
        return secondPanel != null
    }

    /**
     * Each preset is created once and the same instance is handed to every caller.
     */
    companion object{
        val STICKER_ONLY = PanelDisplayConfig(PanelInfo.STICKER_PANEL, null)
        val TV_CONTROL_STICKER = PanelDisplayConfig(PanelInfo.TV_CONTROL_PANEL, PanelInfo.STICKER_PANEL)
        val REMOTE_SPEAKER_CONTROL_STICKER = PanelDisplayConfig(PanelInfo.REMOTE_SPEAKER_CONTROL_PANEL, PanelInfo.STICKER_PANEL)
        val MEDIA_CAST_CONTROL_STICKER = PanelDisplayConfig(PanelInfo.LOCAL_SPEAKER_CONTROL_PANEL, PanelInfo.STICKER_PANEL)
        val STICKER_RING_FIND = PanelDisplayConfig(PanelInfo.STICKER_PANEL, PanelInfo.RING_FIND_PANEL)
        val STICKER_CONTRAL_PHONE = PanelDisplayConfig(PanelInfo.CONTRAL_PHONE_PANEL, PanelInfo.STICKER_PANEL)
    }
}
