/*
 * Merges several audio-group rows into one combined "audio_group" entry for the device list, and
 * saves or deletes that entry in the database as the group grows or shrinks. groupDevices splits
 * the incoming rows. It then either passes the members through or builds a combined DeviceMeta.
 * That entry's icon comes from buildIcon, which maps members to icon keys, lets IconNameBuilder
 * form a drawable name and resolves it through getDrawableId.
 */
package com.miui.circulate.device.service.tool

import android.content.Context
import circulate.logutil.CirculateLog
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.service.R
import com.miui.circulate.device.service.db.DeviceListDatabase
import device.meta.DeviceMeta
import norrovel.MetaDeviceRow

class AudioGroupHelper(
    private val ctx: Context,
    private val db: DeviceListDatabase
) {

    /**
     * At most three codes go into a combo name, and the builder walks iconCodes in insertion
     * order, so that order decides which members are shown when there are more than three.
     */
    private val iconNameBuilder: IconNameBuilder = IconNameBuilder(
        config = iconCodes,
        maxIconCount = 3,
        prefix = "circulate_audio_group_combo_"
    )

    fun groupDevices(device: List<MetaDeviceRow>): MutableList<MetaDeviceRow> {
        val groupDevices = mutableListOf<MetaDeviceRow>()
        val audioGroups = mutableListOf<MetaDeviceRow>()
        var isPrivacy = false
        for (metaDeviceRow in device) {
            // Rows with id "tv_compose" or "sound_compose" never join the group even when
            // isAudioGroup() is true; they stay in the ordinary list.
            val audioGroup = metaDeviceRow.isAudioGroup() && metaDeviceRow.deviceMeta.deviceId != "tv_compose" &&
                    metaDeviceRow.deviceMeta.deviceId != "sound_compose"
            if (audioGroup) {
                // One member with this flag is enough to give the combined entry the larger
                // capability value below.
                if (metaDeviceRow.isFlag256Set()) {
                    isPrivacy = true
                }
                audioGroups.add(metaDeviceRow)
            } else {
                groupDevices.add(metaDeviceRow)
            }
        }
        // capability flags of the combined audio group entry
        val newCapabilities = if (isPrivacy) 385 else 129

        // With zero or one member there is nothing to combine, so any previously saved combined
        // row is removed and the single member, if any, keeps its own entry.
        if (audioGroups.size <= 1) {
            db.deviceListDao().deleteDeviceById("audio_group")
            groupDevices.addAll(audioGroups)
        } else {
            val icon = buildIcon(audioGroups)
            val deviceMeta = DeviceMeta(
                "audio_group",
                "nearby",
                "audio_group",
                ctx.getString(R.string.melmeza_group_device_title_talkback),
                "",
                icon.toIconString(),
                newCapabilities,
                null,
                null,
                "",
                null,
                "",
                System.currentTimeMillis()
            )
            // Saving on every call refreshes the stored row, including the current timestamp
            // passed as the last field.
            db.deviceListDao().saveDevice(deviceMeta)
            groupDevices.add(MetaDeviceRow(deviceMeta, null, null))
            // This changes the caller's row objects in place; members stay in the result but
            // marked inactive, and the output order is ordinary rows, then the combined row, then
            // the members.
            audioGroups.forEach { device -> device.deviceMeta.isActive = false }
            groupDevices.addAll(audioGroups)
        }
        return groupDevices
    }

    private fun buildIcon(audioGroups: List<MetaDeviceRow>): DeviceIcon {
        CirculateLog.logDebug(TAG, "parseIcon: ----------------begin")
        audioGroups.forEach { CirculateLog.logDebug(TAG, it.deviceMeta.toString()) }
        val iconCandidates = audioGroups.map {
            // Sound and audio_stereo rows use their model only when the model has its own code,
            // e.g. "LX06" gives 8; an unknown model falls back to the device type, which maps to
            // 2.
            if ((it.deviceMeta.deviceType == "Sound" || it.deviceMeta.deviceType == "audio_stereo") && iconCodes.keys.contains(it.deviceMeta.model)) {
                it.deviceMeta.model
            } else {
                it.deviceMeta.deviceType
            }
        }
        // E.g. candidates [L16A, LX06, TV] give "circulate_audio_group_combo_1_6_8".
        val icon = iconNameBuilder.buildComboCode(iconCandidates)
        CirculateLog.logDebug(TAG, "icon: $icon")
        CirculateLog.logDebug(TAG, "parseIcon: ----------------end")
        // When no drawable has the built name, the combo_2_2 drawable is used instead.
        return DeviceIcon.create(ctx.packageName, ctx.getDrawableId(icon,
            R.drawable.circulate_audio_group_combo_2_2)
        )
    }

    companion object {
        private const val TAG = "MDC"
        val iconCodes: LinkedHashMap<String, Int> = linkedMapOf(
            "Sound" to 2,
            "audio_stereo" to 2,
            "ScreenSound" to 3,
            "TV" to 1,
            "third_TV" to 1,
            "Windows" to 4,
            "M03A" to 5,
            "L16A" to 6,
            "L16B" to 6,
            "L17A" to 7,
            "LX06" to 8,
            "OH2" to 9,
        )

        // resolves a drawable by name, falling back to the given resource id
        fun Context.getDrawableId(iconRes: String, defaultRes: Int): Int {
            try {
                val identifier = resources.getIdentifier(iconRes, "drawable", packageName)
                // getIdentifier returns 0 for an unknown name, so only a positive id is accepted;
                // lookup exceptions are swallowed and also fall back to defaultRes.
                if (identifier > 0) {
                    return identifier
                }
            } catch (e: Exception) {
            }
            return defaultRes
        }
    }
}
