/*
 * Describes a card as two layout resource ids, one for portrait and one for landscape, plus height
 * and width dimension resource ids. resolveLayout picks one of the layout ids from the current
 * window state. height and width convert the stored dimension ids to pixels through MelmeZaUtils
 * on every read, so no pixel value is cached. The companion holds the shared instances that
 * PanelCard points to.
 */
package panel

import android.content.Context
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.MelmeZaUtils
import com.miui.circulate.world.utils.WindowUiUtils

/**
 * The arguments are positional: portrait layout, landscape layout, height dimension, width
 * dimension. Swapping two ids of the same kind still compiles but shows the wrong layout or size.
 */
open class PanelLayout(
    private val portLayout: Int,
    private val landLayout: Int,
    private val heightRes: Int,
    private val widthRes: Int
) {
    /**
     * Looked up on each access rather than stored, so the value always matches what
     * MelmeZaUtils.getDimenPixel returns at that moment.
     */
    val height: Int
        get() = MelmeZaUtils.getDimenPixel(heightRes)

    /**
     * Marked open so that a subclass can replace the width; height is final and cannot be
     * overridden.
     */
    open val width: Int
        get() = MelmeZaUtils.getDimenPixel(widthRes)

    /**
     * Returns the landscape id only when WindowUiUtils.isLandscapePhone returns true; any other
     * result gives the portrait id.
     */
    fun resolveLayout(context: Context): Int {
        return if (WindowUiUtils.isLandscapePhone(context)) {
            landLayout
        } else {
            portLayout
        }
    }

    /**
     * Each instance is created once, when the companion is first used, and is shared by every card
     * that names it; nothing in them is specific to one device.
     */
    companion object {
        @JvmStatic
        val tvFirst = PanelLayout(
            R.layout.circulate_tv_device_card_first_port,
            R.layout.circulate_tv_device_card_first_land,
            R.dimen.tv_control_card_tv_first_height,
            R.dimen.tv_control_card_first_width_land
        )
        @JvmStatic
        val tvNotes = PanelLayout(
            R.layout.circulate_card_sticker_tv_notes_port,
            R.layout.circulate_card_sticker_tv_notes_land,
            R.dimen.tv_notes_height_port,
            R.dimen.tv_notes_width_port
        )
        @JvmStatic
        val speakerControl = PanelLayout(
            R.layout.circulate_card_sticker_remote_control_port,
            R.layout.circulate_card_sticker_remote_control_land,
            R.dimen.tv_control_card_tv_high_height,
            R.dimen.circulate_card_sticker_remote_control_width_tv_land
        )
        /**
         * Uses the same height and width ids as soundCard; only the layout ids differ.
         */
        @JvmStatic
        val soundCardCirculatable = PanelLayout(
            R.layout.sound_card_circulatable_port,
            R.layout.sound_card_circulatable_land,
            R.dimen.sound_control_list_card_height,
            R.dimen.sound_control_card_land_width
        )
        @JvmStatic
        val soundCard = PanelLayout(
            R.layout.sound_card_port,
            R.layout.sound_card_land,
            R.dimen.sound_control_list_card_height,
            R.dimen.sound_control_card_land_width
        )
        @JvmStatic
        val melmezaDetail = PanelLayout(
            R.layout.qs_control_detail_melmeza_content,
            R.layout.qs_control_detail_melmeza_content_land,
            R.dimen.melmeza_detail_content_height_port,
            R.dimen.melmeza_detail_content_width_land
        )
        /**
         * Both orientations use the same layout, so resolveLayout returns one id either way.
         * velvavioCard and composeDevice do the same.
         */
        @JvmStatic
        val phoneCard = PanelLayout(
            R.layout.circulate_phone_device_card_port,
            R.layout.circulate_phone_device_card_port,
            R.dimen.circulate_card_pc_using_port_height,
            R.dimen.circulate_container_port_width
        )
        /**
         * padCard and pcCard differ only in their layout ids, and their height id is the same one
         * that phoneCard uses.
         */
        @JvmStatic
        val padCard = PanelLayout(
            R.layout.circulate_pad_device_card_port,
            R.layout.circulate_pad_device_card_land,
            R.dimen.circulate_card_pc_using_port_height,
            R.dimen.circulate_card_land_width
        )
        @JvmStatic
        val pcCard = PanelLayout(
            R.layout.circulate_pc_device_card_port,
            R.layout.circulate_pc_device_card_land,
            R.dimen.circulate_card_pc_using_port_height,
            R.dimen.circulate_card_land_width
        )
        @JvmStatic
        val bluetoothCard = PanelLayout(
            R.layout.circulate_bluetooth_device_card_port,
            R.layout.circulate_bluetooth_device_card_land,
            R.dimen.circulate_bluetooth_port_height,
            R.dimen.circulate_container_land_width
        )
        /**
         * Reached only through PanelCard.carDevice, which uses phoneCard in its place on
         * international builds.
         */
        @JvmStatic
        val deviceCar = PanelLayout(
            R.layout.device_car_card_port,
            R.layout.device_car_card_land,
            R.dimen.car_device_card_main_height_default,
            R.dimen.car_device_card_main_land_with_default
        )
        @JvmStatic
        val velvavioCard = PanelLayout(
            R.layout.circulate_velvavio_card_layout,
            R.layout.circulate_velvavio_card_layout,
            R.dimen.circulate_container_port_height,
            R.dimen.circulate_container_port_width
        )
        @JvmStatic
        val watchCard = PanelLayout(
            R.layout.watch_card_port,
            R.layout.watch_card_land,
            R.dimen.watch_control_card_height,
            R.dimen.watch_control_card_land_width
        )
        /**
         * Has its own height id but borrows the width id of watchCard.
         */
        @JvmStatic
        val composeDevice = PanelLayout(
            R.layout.compose_device_list,
            R.layout.compose_device_list,
            R.dimen.compose_control_card_height,
            R.dimen.watch_control_card_land_width
        )
        /**
         * cameraGlasses, audioGlasses and bluetoothSound all use the same height and width ids and
         * differ only in their layout ids. bluetoothSound is the layout behind
         * PanelCard.soundBluetoothControl.
         */
        @JvmStatic
        val cameraGlasses = PanelLayout(
            R.layout.circulate_camera_glasses_device_card_port,
            R.layout.circulate_camera_glasses_device_card_land,
            R.dimen.glasses_control_card_height,
            R.dimen.circulate_card_land_width
        )
        @JvmStatic
        val audioGlasses = PanelLayout(
            R.layout.circulate_audio_glasses_device_card_port,
            R.layout.circulate_audio_glasses_device_card_land,
            R.dimen.glasses_control_card_height,
            R.dimen.circulate_card_land_width
        )
        @JvmStatic
        val bluetoothSound = PanelLayout(
            R.layout.circulate_bluetooth_sound_card_port,
            R.layout.circulate_bluetooth_sound_card_land,
            R.dimen.glasses_control_card_height,
            R.dimen.circulate_card_land_width
        )
    }
}
