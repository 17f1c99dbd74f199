package com.miui.circulate.world.stat

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.controller.impl.DeviceController
import com.miui.circulate.world.ui.devicelist.AudioService
import com.miui.circulate.world.ui.devicelist.CirculateDevice
import com.miui.circulate.world.ui.devicelist.DeviceIdHelper
import com.miui.circulate.world.ui.devicelist.GroupDevice
import com.miui.circulate.world.utils.Build
import com.miui.circulate.world.utils.HashUtils
import com.miui.circulate.world.utils.OaidUtils

fun DeviceController.getDeviceTypeTrackValue(): String {
    // The local device is matched by its fixed id first, so it reports this build's form factor
    // whatever its data type.
    return if ("local_device_id" == deviceData.id) {
        if (Build.IS_TABLET) "pad" else "phone"
    } else if (deviceData is GroupDevice) {
        "group"
    } else if (deviceData is CirculateDevice) {
        (deviceData as CirculateDevice).deviceInfo.getDeviceTypeTrackValue()
    } else {
        "unknown"
    }
}

/**
 * Audio groups report "stereo" before devicesType is checked; any unlisted type reports "phone".
 */
fun CirculateDeviceInfo.getDeviceTypeTrackValue(): String = if (DeviceIdHelper.isAudioGroup(this)) {
    "stereo"
} else {
    val type = this.devicesType
    when {
        type == "AndroidPad" -> "pad"
        type == "AndroidPhone" -> "phone"
        type == "Windows" -> "pc"
        type == "Sound" -> "speaker"
        type == "TV" -> "tv"
        type == "ScreenSound" -> "screenspeaker"
        type == "unknown" -> "unknown"
        "local_device_id" == id -> if (Build.IS_TABLET) "pad" else "phone"
        else -> "phone"
    }
}

fun CirculateDeviceInfo.getMacHash(): String {
    return HashUtils.SHA1(deviceProperties?.getString("mac", ""))
}

fun DeviceController.getStatisticsId(): String {
    // The local copy allows smart casts in the when branches.
    val deviceData = deviceData
    return when (deviceData) {
        is GroupDevice -> {
            deviceData.getStatisticsId()
        }
        is CirculateDevice -> {
            deviceData.getStatisticsId()
        }
        else -> {
            ""
        }
    }
}

/**
 * 获取统计id
 */
fun CirculateDevice.getStatisticsId(): String {
    // Stereo groups get a composite id listing their member speakers.
    return deviceInfo?.getStatisticsId().toString()
}

fun CirculateDeviceInfo.getStatisticsId(audioService: AudioService): String {
    return if (this.getDeviceTypeTrackValue() == "stereo") {
        audioService.getStatisticsId(this)
    } else {
        getStatisticsId()
    }
}

fun CirculateDeviceInfo.getStatisticsId(): String {
    // The local device reports its OAID rather than a stored property.
    return if ("local_device_id" == this.id) {
        OaidUtils.getOaid()
    } else {
        this.deviceProperties?.getString("statistics_id", "").toString()
    }
}

fun GroupDevice.getStatisticsId(): String {
    val groupId = this.id
    val list: List<Map<String, String>> =
        this.circulateDeviceList.map { device: CirculateDeviceInfo ->
            mapOf(
                Pair("device_type", device.getDeviceTypeTrackValue()),
                Pair(
                    "device_id",
                    device.deviceProperties?.getString("statistics_id", "").toString()
                )
            )
        }
    // mapOf keeps insertion order. Example: "group_id=g1, speaker_list={device_type=speaker,
    // device_id=a}, {device_type=tv, device_id=b}".
    return mapOf(
        Pair("group_id", groupId),
        Pair("speaker_list", list.joinToString())
    ).entries.joinToString()
}

fun AudioService.getStatisticsId(deviceInfo: CirculateDeviceInfo): String {
    val audioList = this.getStereoDevices(deviceInfo).map {
        it.deviceProperties.getString("statistics_id", "")
    }
    // Example: "stereo_id=s1, speaker_list=a, b".
    return mapOf(
        Pair("stereo_id", deviceInfo.deviceProperties?.getString("group_id", "")),
        Pair("speaker_list", audioList.joinToString())
    ).entries.joinToString()
}
