/*
 * Wraps a device's metadata with its optional export and pin records and writes them into one
 * cursor row with the metadata first. It also answers questions about the device by testing values
 * against the metadata state or matching the metadata's device id.
 */
package norrovel

import android.database.MatrixCursor
import com.miui.circulate.device.api.Constant
import device.meta.DeviceExport
import device.meta.DeviceExportRows
import device.meta.DeviceMeta
import device.meta.DeviceMetaRows
import device.meta.DevicePin
import device.meta.DevicePinRows

class MetaDeviceRow(
    val deviceMeta: DeviceMeta,
    val export: DeviceExport?,
    val pin: DevicePin?
) {
    /**
     * The order is metadata, then export, then pin, and any null part is skipped entirely.
     */
    fun appendTo(out: MatrixCursor.RowBuilder) {
        DeviceMetaRows.writeRow(out, deviceMeta)
        export?.also {
            DeviceExportRows.writeRow(out, it)
        }
        pin?.also {
            DevicePinRows.writeRow(out, it)
        }
    }

    fun isFlag128Set(): Boolean =
        Constant.DeviceFlags.hasFlag(deviceMeta.state, 128)

    fun isFlag256Set(): Boolean =
        Constant.DeviceFlags.hasFlag(deviceMeta.state, 256)

    /**
     * True when hasFlag reports any of the seven listed values for the state. The checks stop at
     * the first match.
     */
    fun isFlagGroupSet(): Boolean =
        Constant.DeviceFlags.hasFlag(deviceMeta.state, 2) ||
                Constant.DeviceFlags.hasFlag(deviceMeta.state, 4) ||
                Constant.DeviceFlags.hasFlag(deviceMeta.state, 8) ||
                Constant.DeviceFlags.hasFlag(deviceMeta.state, 16) ||
                Constant.DeviceFlags.hasFlag(deviceMeta.state, 32) ||
                Constant.DeviceFlags.hasFlag(deviceMeta.state, 512) ||
                Constant.DeviceFlags.hasFlag(deviceMeta.state, 1024)

    fun isFlag2048Set(): Boolean =
        Constant.DeviceFlags.hasFlag(deviceMeta.state, 2048)

    /**
     * These identity checks compare the device id with fixed strings exactly, so any difference in
     * case or spacing does not match.
     */
    fun isAudioGroup(): Boolean {
        return deviceMeta.deviceId == "audio_group"
    }

    fun isSoundCompose(): Boolean {
        return deviceMeta.deviceId == "sound_compose"
    }

    fun isTvCompose(): Boolean {
        return deviceMeta.deviceId == "tv_compose"
    }

}
