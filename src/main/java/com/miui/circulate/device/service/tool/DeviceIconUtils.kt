/*
 * Fills in derived fields of a DeviceMeta: fillDeviceInfo stamps the current time, gives nearby
 * audio devices the current SSID when they have none, and picks an icon when needed. getDeviceIcon
 * chooses that icon by matching deviceType, and for some types the model, to a drawable in this
 * app's package. The key of the resulting DeviceIcon is what gets stored on the device. Watches
 * and bands get their drawable from getWatchIconRes, which reads screen dimensions from the
 * device's privateData JSON.
 */
package com.miui.circulate.device.service.tool

import androidx.annotation.DrawableRes
import circulate.logutil.CirculateLog
import cipher.CipherString
import com.miui.circulate.api.util.CarUtils
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.service.R
import com.miui.circulate.device.service.base.OperationContext
import device.meta.DeviceMeta
import org.json.JSONException
import org.json.JSONObject

/**
 *  补全设备的更新时间、附近音频设备的 SSID 以及图标
 */
fun fillDeviceInfo(ctx: OperationContext, device: DeviceMeta) {
    // The timestamp is overwritten on every call, so it records when the info was last filled.
    device.updateTime = System.currentTimeMillis()
    // Only nearby audio devices with a null or empty SSID get one; the SSID read now is logged in
    // sanitized form and stored as a CipherString.
    if (device.isNearbyAudio && device.ssid.isNullOrEmpty()) {
        ctx.context.getCurrentSsid().let {
            CirculateLog.logDebug("fillNecessaryInfo", "insert encryptStr ssid: ${CirculateLog.sanitize(it)} for ${device.deviceId}")
            device.ssid = CipherString(it)
        }
    }

    // An existing icon is kept, except for watches and bands, which are recomputed on every call
    // so the icon follows the current privateData dimensions.
    if (device.icon.isNullOrEmpty() || listOf("watch", "band").contains(device.deviceType)) {
        device.icon = ctx.getDeviceIcon(ctx, device).iconKey()
    }
}

/**
 * Classifies a wearable's screen shape from width, height and radius in privateData; a missing key
 * or unparseable JSON counts as -1.
 */
@DrawableRes
fun getWatchIconRes(device: DeviceMeta): Int {
    val deviceData = try {
        JSONObject(device.privateData)
    } catch (e: JSONException) {
        CirculateLog.logWarning("fillNecessaryInfo", "JSONException: $e")
        null
    }
    val width = deviceData?.optInt("width", -1) ?: -1
    val height = deviceData?.optInt("height", -1) ?: -1
    val radius = deviceData?.optInt("radius", -1) ?: -1
    CirculateLog.logDebug("fillNecessaryInfo", " with=$width height=$height radius=$radius")

    // A square screen whose radius is half its width is round, e.g. 454x454 with radius 227. A
    // taller-than-wide screen with the same radius rule is a band, e.g. 126x486 with radius 63.
    // Anything else, including all -1 (radius*2 = -2 never equals -1), gets the square watch.
    return if (width == height && width == radius * 2) {
        R.drawable.circulate_device_watch
    } else if (height > width && width == radius * 2) {
        R.drawable.circulate_device_band
    } else {
        R.drawable.circulate_device_watch_square
    }
}

/**
 * Branches are tested in order against the exact deviceType string, and drawables are resolved
 * against this app's own package name; fillDeviceInfo passes the same OperationContext as both
 * receiver and ctx.
 */
private fun OperationContext.getDeviceIcon(ctx: OperationContext, device: DeviceMeta): DeviceIcon {
    val myResources = context.packageName
    return when {
        device.deviceType == "AndroidPad" -> {
            DeviceIcon.fromResource(myResources, R.drawable.circulate_device_ipad)
        }
        device.deviceType == "AndroidPhone" -> {
            DeviceIcon.fromResource(myResources, R.drawable.circulate_device_phone)
        }
        device.deviceType == "Windows" -> {
            DeviceIcon.fromResource(myResources, R.drawable.circulate_device_notebook)
        }
        listOf("Car").contains(device.deviceType) -> {
            // A cached icon for this car's deviceId is only looked up when a particular package is
            // installed; if there is no cached entry, the generic car drawable is used.
            if (ctx.context.isPackageInstalled("com.xiaomi.mis")) {
                CarUtils.getCachedIcon(ctx.context, device.deviceId)
                    ?: DeviceIcon.fromResource(myResources, R.drawable.circulate_device_car)
            } else {
                DeviceIcon.fromResource(myResources, R.drawable.circulate_device_car)
            }
        }
        device.deviceType == "Sound" -> {
            // Listed models map to specific drawables, and several models share one; an unlisted
            // or null model gets the generic speaker.
            DeviceIcon.fromResource(
                myResources,
                when (device.model) {
                    "M11A" -> R.drawable.circulate_device_sound_m11a
                    "M03A" -> R.drawable.circulate_device_sound_move
                    "L09A" -> R.drawable.circulate_device_sound_xiaoaipro_art
                    "L09B" -> R.drawable.circulate_device_sound_xiaoaipro_art
                    "L17A" -> R.drawable.circulate_device_soundpro
                    "L16A" -> R.drawable.circulate_device_sound
                    "L16B" -> R.drawable.circulate_device_sound
                    "L06A" -> R.drawable.circulate_device_sound_xiaoaipro_l06a
                    "LX06" -> R.drawable.circulate_device_sound_xiaoaipro
                    "L15A" -> R.drawable.circulate_device_sound_xiaoaipro_l15a
                    "OH2" -> R.drawable.circulate_device_sound_pro_oh2
                    "OH2P" -> R.drawable.circulate_device_sound_pro_oh2p
                    "OH31P" -> R.drawable.circulate_device_sound_oh31p
                    "OH3S" -> R.drawable.circulate_device_sound_oh3s
                    "OH3R" -> R.drawable.circulate_device_sound_oh3r
                    "OH1M" -> R.drawable.circulate_device_sound_oh1m
                    else -> R.drawable.circulate_device_speaker
                }
            )
        }

        device.deviceType == "audio_stereo" -> {
            // Listed models get a combined-pair drawable; any other model gets the generic
            // audio-group icon.
            DeviceIcon.fromResource(
                myResources,
                when (device.model) {
                    "L17A" -> R.drawable.circulate_audio_group_combo_7_7
                    "M03A" -> R.drawable.circulate_audio_group_combo_5_5
                    "LX06" -> R.drawable.circulate_audio_group_combo_8_8
                    "L16A" -> R.drawable.circulate_audio_group_combo_6_6
                    "L16B" -> R.drawable.circulate_audio_group_combo_6_6
                    "OH2" -> R.drawable.circulate_audio_group_combo_9_9
                    else -> R.drawable.circulate_device_audio_group
                }
            )
        }

        device.deviceType == "ScreenSound" -> {
            DeviceIcon.fromResource(
                myResources, when (device.model) {
                    "X8F" -> R.drawable.circulate_device_screen_sound_x8f
                    "X4B" -> R.drawable.circulate_device_screen_sound_x4b
                    "X10A" -> R.drawable.circulate_device_screen_sound_x10a
                    "X08C" -> R.drawable.circulate_device_screen_sound_x08c
                    "X08E" -> R.drawable.circulate_device_screen_sound_x08c
                    "X08A" -> R.drawable.circulate_device_screen_sound_x08a
                    "X06A" -> R.drawable.circulate_device_screen_sound_x06a
                    "OH11" -> R.drawable.circulate_device_screen_sound_oh11
                    "OH27" -> R.drawable.circulate_device_screen_sound_oh27
                    else -> R.drawable.circulate_device_speaker_withscreen
                }
            )
        }

        device.deviceType == "TV" || device.deviceType == "third_TV" -> {
            DeviceIcon.fromResource(myResources, R.drawable.circulate_device_television)
        }

        listOf("watch", "band").contains(device.deviceType) -> {
            DeviceIcon.fromResource(myResources, getWatchIconRes(device))
        }

        else -> {
            // Any unrecognised or null deviceType gets the generic speaker icon.
            DeviceIcon.fromResource(myResources, R.drawable.circulate_device_speaker)
        }
    }
}
