/*
 * Routes analytics events to two trackers that init builds, and can repeat an event as an
 * "entertainment_dau" or "smarthub_dau" record tagged with "action". The builder helpers run the
 * caller's block on a fresh builder, call ensureId, then pass the builder's id and parameter map
 * to the chosen tracker. Top-level extensions turn device objects into the device type strings and
 * statistics ids placed into those parameters.
 */
package com.miui.circulate.world.stat

import android.content.Context
import com.miui.circulate.api.log.Logger
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.controller.impl.DeviceController
import com.miui.circulate.world.stat.dsl.CardDragBuilder
import com.miui.circulate.world.stat.dsl.CardShowBuilder
import com.miui.circulate.world.stat.dsl.ClickBuilder
import com.miui.circulate.world.stat.dsl.CommunicateBuilder
import com.miui.circulate.world.stat.dsl.ConnectBuilder
import com.miui.circulate.world.stat.dsl.TrackBuilder
import com.miui.circulate.world.stat.dsl.WorldStreamBuilder
import com.miui.circulate.world.ui.devicelist.AudioService
import com.miui.circulate.world.ui.devicelist.CirculateDevice
import com.miui.circulate.world.ui.devicelist.DeviceIdHelper
import com.miui.circulate.world.ui.devicelist.GroupDevice
import com.miui.circulate.world.utils.Build
import com.miui.circulate.world.utils.HashUtils
import com.miui.circulate.world.utils.OaidUtils
import com.xiaomi.onetrack.OneTrack

object CirculateEventTracker {
    const val TAG = "CirculateEventTracker"

    /**
     * Sent as "ref" with every event that goes through addBaseParam, and stays "unknown" until it
     * is assigned.
     */
    var miRef = "unknown"

    lateinit var circulateTracker: CirculateTracker
    lateinit var appCirculateTracker: AppCirculateTracker

    /**
     * Must run before any track call: the trackers are lateinit, so if construction throws here
     * they stay unset and any later access to them throws.
     */
    fun init(context: Context){
        try {
            circulateTracker = CirculateTracker(context.applicationContext)
            appCirculateTracker = AppCirculateTracker(context.applicationContext)
            OneTrack.setDebugMode(false)
            Logger.i(TAG,"OneTrack init success")
        } catch (e: Exception) {
            Logger.e(TAG,"OneTrack init error: ", e)
        }
    }

    /**
     * The main event always goes to circulateTracker, and the flags add further sends. The
     * appCirculateTracker parameter hides the property of the same name, hence the this. prefix.
     * "action" is written into the caller's own map after the main send and is still there when
     * the call returns.
     */
    @JvmOverloads
    fun track(
        event: String,
        params: HashMap<String, Any>,
        circulateAllTracker: Boolean = false,
        appCirculateTracker: Boolean = false,
        appCirculateAllTracker: Boolean = false,
        useAllTracker: Boolean = false,
    ) {
        circulateTracker.track(event,params)

        if (appCirculateTracker) {
            this.appCirculateTracker.track(event, params)
        }

        if (circulateAllTracker) {
            params["action"] = event
            this.circulateTracker.track("entertainment_dau",params, true)
        }

        if (appCirculateAllTracker) {
            params["action"] = event
            this.appCirculateTracker.track("smarthub_dau",params, true)
        }
    }

    /**
     * Writes into params in place, replacing any existing keys with these names;
     * world_page_track_id is added only when the helper's id is non-null.
     */
    fun addBaseParam(context: Context, params: HashMap<String, Any>) {
        params.apply {
            put("device_model", Build.MARKET_NAME)
            put("is_international", Build.IS_INTERNATIONAL_BUILD)
            put("is_tablet", Build.IS_TABLET)
            val versionName = Build.getVersionName(context)
            put("app_version_name", versionName)
            put("app_version_code", Build.getVersionCode(context))
            put("ref", miRef)
            CirculateEventTrackerHelper.sWORLD_PAGE_TRACK_ID?.let { put("world_page_track_id", it) }
        }
    }

    fun track(track: Tracker = circulateTracker, block: TrackBuilder.() -> Unit) {
        val builder = TrackBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }

    fun cardShow(track: Tracker = circulateTracker, block: CardShowBuilder.() -> Unit) {
        val builder = CardShowBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }

    /**
     * With circulateAllTracker, the same parameter map is sent a second time to the same tracker
     * as "entertainment_dau", with "action" set to the builder's id.
     */
    fun click(circulateAllTracker:Boolean = false,track: Tracker = circulateTracker, block: ClickBuilder.() -> Unit) {
        val builder = ClickBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)

        if (circulateAllTracker) {
            builder._params["action"] = builder.id
            track.track("entertainment_dau",builder._params, circulateAllTracker)
        }
    }

    fun cardDrag(track: Tracker = circulateTracker, block: CardDragBuilder.() -> Unit) {
        val builder = CardDragBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }

    fun worldStream(circulateAllTracker:Boolean = false,track: Tracker = circulateTracker, block: WorldStreamBuilder.() -> Unit) {
        val builder = WorldStreamBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)

        if (circulateAllTracker) {
            builder._params["action"] = builder.id
            track.track("entertainment_dau",builder._params, circulateAllTracker)
        }
    }

    fun connect(track: Tracker = circulateTracker, block: ConnectBuilder.() -> Unit) {
        val builder = ConnectBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }

    fun communicate(track: Tracker = circulateTracker, block: CommunicateBuilder.() -> Unit) {
        val builder = CommunicateBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }
}

/**
 * The local device is checked by id first, so it reports "pad" or "phone" from the build flag even
 * if its data is a group or circulate device; other devices are mapped by the type of their data.
 */
fun DeviceController.getDeviceTypeTrackValue(): String {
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
 * An audio group reports "stereo" whatever its devicesType is. The local-id check is reached only
 * when devicesType matches none of the listed names, and any other unmatched type falls to
 * "phone": a non-local device of type "Car" reports "phone".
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

/**
 * Copying deviceData into a local lets the when smart-cast it; any data other than a group or
 * circulate device gives an empty string.
 */
fun DeviceController.getStatisticsId(): String {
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
    // toString on a null result gives the text "null", so a missing deviceInfo yields "null"
    // rather than an empty string.
    return deviceInfo?.getStatisticsId().toString()
}

/**
 * Stereo groups get the composite id from AudioService; every other device uses the plain
 * statistics id.
 */
fun CirculateDeviceInfo.getStatisticsId(audioService: AudioService): String {
    return if (this.getDeviceTypeTrackValue() == "stereo") {
        audioService.getStatisticsId(this)
    } else {
        getStatisticsId()
    }
}

/**
 * The local device reports the OAID from OaidUtils; others read "statistics_id" with a default of
 * "", and a null deviceProperties gives "null".
 */
fun CirculateDeviceInfo.getStatisticsId(): String {
    return if ("local_device_id" == this.id) {
        OaidUtils.getOaid()
    } else {
        this.deviceProperties?.getString("statistics_id", "").toString()
    }
}

/**
 * Builds a readable string, not a single id. Group "g1" with a speaker s1 and a tv s2 gives
 * "group_id=g1, speaker_list={device_type=speaker, device_id=s1}, {device_type=tv, device_id=s2}";
 * mapOf keeps insertion order, so group_id always comes first.
 */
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
    return mapOf(
        Pair("group_id", groupId),
        Pair("speaker_list", list.joinToString())
    ).entries.joinToString()
}

/**
 * Same shape for a stereo set: stereo_id comes from the info's "group_id" property, and the list
 * holds each stereo device's "statistics_id", e.g. "stereo_id=g2, speaker_list=s1, s2".
 */
fun AudioService.getStatisticsId(deviceInfo: CirculateDeviceInfo): String {
    val audioList = this.getStereoDevices(deviceInfo).map {
        it.deviceProperties.getString("statistics_id", "")
    }
    return mapOf(
        Pair("stereo_id", deviceInfo.deviceProperties?.getString("group_id", "")),
        Pair("speaker_list", audioList.joinToString())
    ).entries.joinToString()
}
