/*
 * Merges nearby sound devices, and separately nearby TV devices, into one virtual group row per
 * kind when that kind has more than one member and its Secure setting allows it. composeDevices
 * classifies the rows, then calls updateComposeDevice for sound and then for TV. Each call either
 * builds a group row through buildVirtualCompose and buildIcon, saves its meta to the database and
 * swaps it in for the members, or deletes that kind's stored group row. The stored group rows
 * therefore follow whatever the latest call produced.
 */
package com.miui.circulate.device.service.tool

import android.content.Context
import android.provider.Settings
import circulate.logutil.CirculateLog
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.service.R
import com.miui.circulate.device.service.db.DeviceListDatabase
import com.miui.circulate.device.service.tool.AudioGroupHelper.Companion.getDrawableId
import device.meta.DeviceMeta
import norrovel.MetaDeviceRow
import org.json.JSONObject

internal class SameDeviceTypeComposer(
    private val context: Context,
    private val db: DeviceListDatabase,
) {
    private val iconNamer =
        IconNameBuilder(AudioGroupHelper.iconCodes, 3, "circulate_audio_group_combo_")

    companion object {
        const val SOUND_GROUP_ENABLED = "pref_key_sound_device"
        const val TV_GROUP_ENABLED = "pref_key_tv_device"
        private const val SOUND_COMPOSE_ID = "sound_compose"
        private const val TV_COMPOSE_ID = "tv_compose"
    }

    private val logTag = "MDC_SameDeviceTypeComposer"

    fun composeDevices(source: List<MetaDeviceRow>): MutableList<MetaDeviceRow> {
        // Works on a copy, so the caller's list is left unchanged.
        val list = source.toMutableList()  // 转换为 MutableList
        val soundDevice = mutableListOf<MetaDeviceRow>()
        val tvDevice = mutableListOf<MetaDeviceRow>()

        classifyNearbyDevices(list, soundDevice, tvDevice)

        val enableSoundGroup = isSettingEnabled(SOUND_GROUP_ENABLED)
        val enableTvGroup = isSettingEnabled(TV_GROUP_ENABLED)

        // A kind needs at least two members: one speaker and three TVs with both settings on give
        // only a TV group.
        val shouldComposeSound = soundDevice.size > 1 && enableSoundGroup
        val shouldComposeTv = tvDevice.size > 1 && enableTvGroup

        updateComposeDevice(list, shouldComposeSound, soundDevice, SOUND_COMPOSE_ID)
        updateComposeDevice(list, shouldComposeTv, tvDevice, TV_COMPOSE_ID)

        return list
    }

    /**
     * A key that was never written reads as the default 1, so grouping stays on unless the setting
     * holds some other value.
     */
    private fun isSettingEnabled(key: String): Boolean {
        return Settings.Secure.getInt(
            context.contentResolver, key, 1
        ) == 1
    }

    private fun updateComposeDevice(
        devices: MutableList<MetaDeviceRow>,
        shouldComposeTv: Boolean,
        tvDevice: MutableList<MetaDeviceRow>,
        tvComposeId: String,
    ) {
        // Serves both the sound and the TV kind, despite the parameter names.
        if (shouldComposeTv) {
            CirculateLog.logDebug(logTag, "insert compose $tvComposeId")
            val vc = buildVirtualCompose(tvDevice)
            db.deviceListDao().saveDevice(vc.deviceMeta)
            devices.add(vc)
            // The group row is appended at the end and its members are then removed, so the group
            // ends up last rather than where its members were.
            devices.removeAll(tvDevice)
        } else {
            // Removes a group row saved by an earlier call once the kind has fewer than two
            // members or its setting is off.
            db.deviceListDao().deleteDeviceById(tvComposeId)
        }
    }

    private fun classifyNearbyDevices(
        list: List<MetaDeviceRow>,
        soundDevice: MutableList<MetaDeviceRow>,
        tvDevice: MutableList<MetaDeviceRow>,
    ) {
        list.forEach { row ->
            val meta = row.deviceMeta
            // Only rows in the nearby category are grouped; all other rows pass through unchanged.
            if (meta.category == "nearby") {
                val deviceType = meta.deviceType
                if (isSoundType(deviceType)) soundDevice.add(row)
                if (isTvType(deviceType)) tvDevice.add(row)
            }
        }
    }

    private fun isSoundDevice(meta: DeviceMeta): Boolean = isSoundType(meta.deviceType)

    private fun isSoundType(type: String): Boolean {
        return type == "Sound"
                || type == "ScreenSound"
                || type == "audio_stereo"
    }

    private fun isTvType(type: String): Boolean {
        return type == "TV"
                || type == "third_TV"
    }

    private fun buildIcon(list: List<MetaDeviceRow>): DeviceIcon {
        val renderSuccess = list.toList()

        CirculateLog.logDebug(logTag, "parseIcon begin")
        renderSuccess.forEach { c ->
            CirculateLog.logDebug(logTag, "${c.deviceMeta}")
        }
        // Sound devices whose model has an icon code keep the model, all others use the device type
        val typeList = renderSuccess.map { c ->
            val meta = c.deviceMeta
            var type = meta.model
            // ScreenSound counts as a sound type elsewhere but is not checked here, so it always
            // contributes its device type.
            if (!((meta.deviceType == "Sound" || meta.deviceType == "audio_stereo")
                        && AudioGroupHelper.iconCodes.keys.contains(type))
            ) {
                type = meta.deviceType
            }
            type
        }
        val fileName = iconNamer.buildComboCode(typeList)
        CirculateLog.logDebug(logTag, "parseIcon $fileName")
        CirculateLog.logDebug(logTag, "parseIcon end")
        return DeviceIcon.fromResource(
            context.packageName,
            context.getDrawableId(fileName, R.drawable.circulate_audio_group_combo_2_2)
        )
    }

    private fun buildVirtualCompose(list: List<MetaDeviceRow>): MetaDeviceRow {
        // The kind comes from the first row only, and an empty list falls through to the TV kind.
        val isSound = list.firstOrNull()?.deviceMeta?.let { meta ->
            isSoundDevice(meta)
        } ?: false
        val composeType = if (isSound) "compose_sound" else "compose_tv"
        val composeId = if (isSound) SOUND_COMPOSE_ID else TV_COMPOSE_ID
        val composeName = context.getString(
            if (isSound) R.string.sound_group_title_talkback else R.string.tv_group_title_talkback
        )
        // Member states are OR-ed onto a starting value of 1: member states 0 and 2 give 1 or 0 or
        // 2 = 3.
        var compState = 1
        list.forEach { c ->
            compState = compState or c.deviceMeta.state
        }
        CirculateLog.logDebug(
            logTag,
            "buildVirtualCompose type: $composeType state: $compState"
        )
        val composeIcon = buildIcon(list).icon
        val composeMeta = DeviceMeta(
            composeId,
            "nearby",
            composeType,
            composeName,
            "",
            composeIcon,
            compState,
            null,
            null,
            "",
            null,
            composeDeviceNumberJson(list),
            System.currentTimeMillis()
        )
        return MetaDeviceRow(composeMeta, null, null)
    }

    private fun composeDeviceNumberJson(list: List<MetaDeviceRow>): String {
        // Three members give {"device_compose_number":3}.
        return JSONObject()
            .put("device_compose_number", list.size)
            .toString()
    }
}
