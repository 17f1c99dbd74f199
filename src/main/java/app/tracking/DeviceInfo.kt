/*
 * Derives the labels, hashed ids and status strings that tracking events carry, from a
 * CirculateDeviceInfo, a DeviceController target or a DeviceGroup. getDeviceType6 is the central
 * classifier. getCirculateDeviceType passes single items to it, getTrackingId uses its "stereo"
 * result to choose between buildStereoGroupStats and getStatisticsId, and buildGroupStats calls it
 * for each member. Most helpers read keys from deviceProperties with empty-string fallbacks. The
 * local device, known by the id "local_device_id", uses the OAID or the tablet flag instead.
 */
package app.tracking

import session.MiuiBuildUtil
import app.service.CirculateSession
import ball.DeviceController
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.protocol.audio.AudioServiceControl
import com.miui.circulate.api.protocol.mihome.MiHomeController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.ProtocolType
import com.miui.circulate.world.ui.devicelist.DeviceGroup
import com.miui.circulate.world.ui.devicelist.DeviceItem
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import com.miui.circulate.world.utils.OaidUtils
import com.miui.circulate.world.utils.Sha1Utils
import session.EncryptUtil
import java.util.concurrent.TimeUnit

/** deviceCategory -> 上报用的分类名称。 */
fun getDeviceCategoryLabel(info: CirculateDeviceInfo): String =
    when (info.deviceCategory) {
        "velvavio" -> "米家设备"
        "health" -> "可穿戴设备"
        "nearby" -> "附近设备"
        else -> "三方设备"
    }

/** 按设备类型对蓝牙 MAC、MAC 或设备 id 取摘要。 */
fun getDeviceMac(info: CirculateDeviceInfo): String {
    // Devices with capability 524288 hash their bluetooth_mac property, which defaults to the id
    // when the key is absent. A null digest becomes an empty string.
    if (info.support(524288)) {
        return EncryptUtil.md5(info.deviceProperties?.getString("bluetooth_mac", info.id)) ?: ""
    }
    // Headsets, TVs and speakers hash their mac property, again defaulting to the id. Every other
    // type hashes the id, and a null id is hashed as an empty string.
    return when (info.devicesType) {
        "Headset", "TV", "Sound", "ScreenSound" ->
            EncryptUtil.md5(info.deviceProperties?.getString("mac", info.id)) ?: ""
        "AndroidPad", "Windows", "AndroidPhone" -> EncryptUtil.md5(info.id ?: "") ?: ""
        else -> EncryptUtil.md5(info.id ?: "") ?: ""
    }
}

fun getDeviceModel(info: CirculateDeviceInfo): String =
    info.deviceProperties?.getString("device_model", "") ?: ""

/** 按当前协同事件返回状态文案；未匹配时为“正常”。 */
fun getPlaybackStatus(info: CirculateDeviceInfo): String {
    // A connected 65536 entry takes precedence over the collaboration event. A device whose event
    // is CAST but whose 65536 entry is connected therefore gets the audio label.
    if (info.find(65536) != null && info.find(65536).isConnected) {
        return "音频播放"
    }
    var status = "正常"
    // Events not listed here keep the default label, and so does a null event.
    when (info.event) {
        ProtocolType.CAMERA -> status = "相机协同"
        ProtocolType.CAST -> status = "镜像投屏"
        ProtocolType.DESKTOP -> status = "妙享桌面"
        ProtocolType.TELEPHONE -> status = "电话协同"
        ProtocolType.KM -> status = "键鼠协同"
        ProtocolType.APP_CONTINUITY -> status = "副屏镜像"
        else -> {}
    }
    return status
}

/**
 * Check order matters. The 524288 capability comes first, then groups, then velvavio (which returns
 * its model even if its type would map). A null or unmapped type falls through.
 */
fun getDeviceType6(info: CirculateDeviceInfo): String {
    if (info.support(524288)) {
        return "连接中的蓝牙媒体设备"
    }
    if (DeviceUtils.isGroupDevice(info)) {
        return "stereo"
    }
    if (info.deviceCategory == "velvavio") {
        return info.deviceProperties?.getString("device_model", "") ?: ""
    }
    // For example, devicesType "CameraGlasses" maps to "glasses". An unmapped type yields null
    // here and goes on to the local-device check below, as does a null devicesType.
    info.devicesType?.let { type ->
        val mapped = when (type) {
            "AudioGlasses" -> "glasses"
            "CameraGlasses" -> "glasses"
            "TV" -> "tv"
            "composeTV" -> "tv_group"
            "Windows" -> "pc"
            "band" -> "手环"
            "Headset" -> "headset"
            "watch" -> "watch"
            "AndroidPad" -> "pad"
            "AndroidPhone" -> "phone"
            "AndroidCar" -> "car"
            "composeSound" -> "speaker_group"
            "Sound" -> "speaker"
            "ScreenSound" -> "screenspeaker"
            "unknown" -> "unknown"
            else -> null
        }
        if (mapped != null) return mapped
    }
    // Only the local device on a tablet becomes "pad". Every other unmatched device, remote ones
    // included, is reported as "phone".
    if ("local_device_id" == info.id && MiuiBuildUtil.isTablet) {
        return "pad"
    }
    return "phone"
}

fun getCirculateDeviceType(controller: DeviceController): String {
    val info = controller.targetInfo
    // The local-device id is checked before the type tests. A group or item carrying that id is
    // therefore classified only by the tablet flag.
    return when {
        "local_device_id" == info.id ->
            if (MiuiBuildUtil.isTablet) "pad" else "phone"
        // Groups are classified by their own deviceType, not by getDeviceType6, so this branch
        // never returns "stereo".
        info is DeviceGroup -> when (info.deviceType) {
            "composeTV" -> "tv_group"
            "composeSound" -> "speaker_group"
            else -> "group"
        }
        info is DeviceItem -> getDeviceType6(info.deviceInfo)
        else -> "unknown"
    }
}

fun getControlCenterTitle(info: CirculateDeviceInfo): String =
    if (MLCardManagerHost.isSystemWindowCard()) "控制中心" else "设备中心主页"

fun getHashedMac(info: CirculateDeviceInfo): String =
    Sha1Utils.sha1Hex(info.deviceProperties?.getString("mac", ""))

/**
 * A missing key gives "unknown", but a null deviceProperties gives an empty string.
 */
fun getSmarthomeDeviceType(info: CirculateDeviceInfo): String =
    info.deviceProperties?.getString("smarthome_device_type", "unknown") ?: ""

fun isAudioPlaying(info: CirculateDeviceInfo): Boolean =
    info.find(65536) != null && info.find(65536).isConnected

fun getPlaceholder(info: CirculateDeviceInfo): String = "todo"

/**
 * stereo 组设备上报 stereo_id + speaker_list。
 * audio 为 null 时：speaker_list 为空串。
 */
fun buildStereoGroupStats(
    audio: AudioServiceControl?,
    deviceInfo: CirculateDeviceInfo
): String {
    val subDevices = audio?.getStereoDevices(deviceInfo) ?: emptyList()
    val speakerIds = subDevices.map { it.deviceProperties?.getString("statistics_id", "") ?: "" }
    // Each entry prints as key=value, joined with ", ", e.g. "stereo_id=g1, speaker_list=s1, s2".
    // Speaker ids are not bracketed, so their separators look the same as the entry separator.
    return mapOf(
        "stereo_id" to deviceInfo.deviceProperties?.getString("group_id", ""),
        "speaker_list" to speakerIds.joinToString()
    ).entries.joinToString()
}

fun getStatisticsId(info: CirculateDeviceInfo): String =
    if ("local_device_id" == info.id) {
        OaidUtils.getOaid()
    } else {
        // toString turns a null result into the text "null", not an empty string.
        info.deviceProperties?.getString("statistics_id", "").toString()
    }

fun getTrackingId(info: CirculateDeviceInfo, audio: AudioServiceControl?): String =
    if ("stereo" == getDeviceType6(info)) {
        buildStereoGroupStats(audio, info)
    } else {
        getStatisticsId(info)
    }

fun getDeviceStatisticsId(item: DeviceItem): String =
    item.deviceInfo?.let { getStatisticsId(it) }.toString()

/** 组内每台设备上报 device_type + device_id，与 group_id 一起拼接。 */
fun buildGroupStats(group: DeviceGroup): String {
    // Each member prints as a map such as {device_type=speaker, device_id=abc}. Members are joined
    // with ", " before being nested under speaker_list.
    val speakerList = group.devices.map { device ->
        mapOf(
            "device_type" to getDeviceType6(device),
            "device_id" to device.deviceProperties?.getString("statistics_id", "").toString()
        )
    }.joinToString()
    return mapOf(
        "group_id" to group.id,
        "speaker_list" to speakerList
    ).entries.joinToString()
}

fun buildDeviceStats(controller: DeviceController): String {
    val deviceInfo = controller.targetInfo
    return when (deviceInfo) {
        is DeviceGroup -> buildGroupStats(deviceInfo)
        is DeviceItem -> getDeviceStatisticsId(deviceInfo)
        else -> ""
    }
}

fun isDeviceOpen(info: CirculateDeviceInfo): Boolean =
    info.deviceProperties?.getBoolean("open", false) ?: false

/**
 * 在 2500ms 内同步获取米家控制器返回的 Boolean。
 * 异常时返回 false。
 */
fun isConnectedWithTimeout(session: CirculateSession?): Boolean {
    val controller = session?.client?.getServiceController(589824) as MiHomeController?
    try {
        // get blocks the calling thread for at most 2500 ms. A timeout or a failed future throws
        // and is caught below. A non-Boolean result, a null session or a null controller all end
        // as false.
        val status = controller?.loginStatusAsync()?.get(2500L, TimeUnit.MILLISECONDS) as? Boolean
        return status ?: false
    } catch (_: Exception) {
        return false
    }
}
