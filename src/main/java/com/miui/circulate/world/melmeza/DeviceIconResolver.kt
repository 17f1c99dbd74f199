/*
 * Maps a circulate device to a drawable resource id. Each rule is checked in order, and the first
 * match wins. Group devices are matched by model, Sound and ScreenSound devices try a
 * model-specific icon first, and any other device gets the screen speaker icon.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.device.service.R
import com.miui.circulate.world.ui.devicelist.DeviceIconMapper
import com.miui.circulate.world.ui.devicelist.DeviceUtils

/**
 * Picks the icon drawable shown for a circulate device.
 */
internal fun resolveDeviceIcon(circulateDeviceInfo: CirculateDeviceInfo): Int = when {
    // A MelmeZa detail icon wins over every other rule, including group devices.
    circulateDeviceInfo.supportOpenMelmeZaDetail -> circulateDeviceInfo.melmeZaDetailIcon
    DeviceUtils.isGroupDevice(circulateDeviceInfo) -> {
        // A missing model reads as an empty string, so it falls through to the default group icon,
        // as any unlisted model does.
        when (circulateDeviceInfo.deviceProperties.getString("device_model", "")) {
            "OH2" ->
                R.drawable.circulate_audio_group_combo_9_9
            "L16A",
            "L16B" ->
                R.drawable.circulate_audio_group_combo_6_6
            "L17A" ->
                R.drawable.circulate_audio_group_combo_7_7
            "M03A" ->
                R.drawable.circulate_audio_group_combo_5_5
            "LX06" ->
                R.drawable.circulate_audio_group_combo_8_8
            else ->
                R.drawable.circulate_audio_group_combo_2_2
        }
    }
    // Model lookup comes first, and the plain speaker icon is used only when the mapper has no
    // drawable for the model.
    circulateDeviceInfo.devicesType == "Sound" -> circulateDeviceInfo.resolveModelIcon(
        R.drawable.circulate_device_speaker
    )
    // This is the same lookup as the Sound case, with the screen speaker as the fallback.
    circulateDeviceInfo.devicesType == "ScreenSound" -> circulateDeviceInfo.resolveModelIcon(
        R.drawable.circulate_device_speaker_withscreen
    )
    else -> R.drawable.circulate_device_speaker_withscreen
}

// Falls back to defaultIcon when the model has no drawable of its own.
private fun CirculateDeviceInfo.resolveModelIcon(defaultIcon: Int): Int {
    val model = deviceProperties.getString("device_model", "")
    // A result of 0 means the mapper has no drawable for the model, so it is turned into null and
    // replaced by the default.
    return DeviceIconMapper.getDrawableRes(model).takeIf { it != 0 } ?: defaultIcon
}
