/*
 * Maps a CirculateDeviceInfo to the drawable resource id for its MelmeZa detail icon, testing
 * cases in order. A device's own icon comes first, then a per-model group icon, then a type-based
 * icon. Sound and ScreenSound devices get a model-specific drawable from DeviceIconMapper, or a
 * default for their type when the mapper has none. Any other type gets the speaker-with-screen
 * drawable.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.device.service.R
import com.miui.circulate.world.ui.devicelist.DeviceIconMapper
import com.miui.circulate.world.ui.devicelist.DeviceUtils

fun getMelmeZaDetailIcon(info: CirculateDeviceInfo): Int {
    return when {

        // 1. 设备自定义图标（优先级最高）
        info.supportOpenMelmeZaDetail -> {
            // Returned as given, even when the device is also a group device.
            info.melmeZaDetailIcon
        }

        // 2. 组合设备
        DeviceUtils.isGroupDevice(info) -> {
            // A missing or unlisted model falls to the else branch. L16A and L16B share the same
            // drawable.
            when (info.deviceProperties.getString("device_model", "")) {
                "L16A" -> R.drawable.circulate_audio_group_combo_6_6
                "L17A" -> R.drawable.circulate_audio_group_combo_7_7
                "LX06" -> R.drawable.circulate_audio_group_combo_8_8
                "OH2" -> R.drawable.circulate_audio_group_combo_9_9
                "M03A" -> R.drawable.circulate_audio_group_combo_5_5
                "L16B" -> R.drawable.circulate_audio_group_combo_6_6
                else -> R.drawable.circulate_audio_group_combo_2_2
            }
        }

        // 3. 普通音箱类设备
        info.devicesType == "Sound" -> {
            resolveModelIcon(
                info,
                R.drawable.circulate_device_speaker
            )
        }
        // Same model lookup as Sound, but with the speaker-with-screen drawable as the default.
        info.devicesType == "ScreenSound" -> {
            resolveModelIcon(
                info,
                R.drawable.circulate_device_speaker_withscreen
            )
        }else -> {
        // Any other device type gets the same drawable as ScreenSound's default.
        R.drawable.circulate_device_speaker_withscreen
        }
    }
}
private fun resolveModelIcon(
    info: CirculateDeviceInfo,
    fallback: Int
): Int {
    val model = info.deviceProperties.getString("device_model", "")
    // A result of 0 is taken to mean the model has no mapped icon, so the type's default is used
    // instead.
    val modelIcon = DeviceIconMapper.getDrawableRes(model)
    return if (modelIcon != 0) modelIcon else fallback
}
