/*
 * Describes one panel by resource ids. The layout is picked by orientation, and sizes are turned
 * into dimensions through getDimen each time they are asked for. The companion presets supply
 * every panel used by PanelDisplayConfig. STICKER_PANEL is an anonymous subclass that computes its
 * landscape width instead of reading a single resource. Only getViewResId needs a Context.
 */
package com.miui.circulate.world.sticker.panel

import android.content.Context

import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.getDimen
import com.miui.circulate.world.utils.DisplayUtils

open class PanelInfo(
    private val portResId: Int,
    private val landResId: Int,
    private val portExpandHeightResId: Int,
    private val landWidthResId: Int,
) {


    /**
     * Orientation is checked on every call and not cached, so the result follows the sticker
     * view's current orientation.
     */
    fun getViewResId(context: Context): Int {
        return if (DisplayUtils.isStickerViewLand(context)) landResId else portResId
    }

    fun getPortExpandHeight(): Int {
        return getDimen(portExpandHeightResId)
    }

    /**
     * Open so that a preset can compute its width instead of reading landWidthResId.
     */
    open fun getLandWidth(): Int {
        return getDimen(landWidthResId)
    }

    companion object {
        val STICKER_PANEL: PanelInfo = object : PanelInfo(
            R.layout.circulate_sticker_view_container_port,
            R.layout.circulate_sticker_view_container_land,
            R.dimen.circulate_card_sticker_remote_control_height_tv,
            0,
        ) {
            // The width is the sum of two dimensions. For example, 300 and 200 give 500, in
            // whatever units getDimen returns. Because of this override the fourth constructor
            // argument is never read.
            override fun getLandWidth(): Int {
                return getDimen(R.dimen.circulate_sticker_port_width) + getDimen(R.dimen.circulate_card_sticker_container_width)
            }
        }

        val TV_CONTROL_PANEL = PanelInfo(
            R.layout.circulate_card_sticker_remote_control_port,
            R.layout.circulate_card_sticker_remote_control_land,
            R.dimen.circulate_card_sticker_remote_control_height_tv,
            R.dimen.circulate_card_sticker_remote_control_width_tv_land,
        )

        /**
         * Shares both dimension ids with LOCAL_SPEAKER_CONTROL_PANEL and differs from it only in
         * layouts.
         */
        val REMOTE_SPEAKER_CONTROL_PANEL = PanelInfo(
            R.layout.remote_speaker_controller_port,
            R.layout.remote_speaker_controller_land,
            R.dimen.circulate_speaker_control_panel_height,
            R.dimen.circulate_sticker_port_width
        )

        val LOCAL_SPEAKER_CONTROL_PANEL = PanelInfo(
            R.layout.remote_speaker_local_controller_port,
            R.layout.remote_speaker_local_controller_land,
            R.dimen.circulate_speaker_control_panel_height,
            R.dimen.circulate_sticker_port_width
        )

        /**
         * The same layout serves both orientations, so getViewResId returns one id whatever the
         * orientation.
         */
        val RING_FIND_PANEL = PanelInfo(
            R.layout.circulate_milerio_panel,
            R.layout.circulate_milerio_panel,
            R.dimen.circulate_milerio_panel_height,
            R.dimen.circulate_sticker_port_width
        )

        /**
         * Like RING_FIND_PANEL, one layout covers both orientations, and it reuses that panel's
         * height id.
         */
        val CONTRAL_PHONE_PANEL = PanelInfo(
            R.layout.circulate_control_phone,
            R.layout.circulate_control_phone,
            R.dimen.circulate_milerio_panel_height,
            R.dimen.circulate_sticker_port_width
        )
    }
}
