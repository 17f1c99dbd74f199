/*
 * Groups a pin record with optional export and metadata and writes them into one cursor row, in
 * the order pin, export, metadata.
 */
package norrovel

import android.database.MatrixCursor
import device.meta.DeviceExport
import device.meta.DeviceExportRows
import device.meta.DeviceMeta
import device.meta.DeviceMetaRows
import device.meta.DevicePin
import device.meta.DevicePinRows

data class PinDevice(
    private val pin: DevicePin,
    private val deviceMeta: DeviceMeta?,
    private val export: DeviceExport?
) {
    fun appendTo(out: MatrixCursor.RowBuilder) {
        DevicePinRows.writeRow(out, pin)
        // A null export or metadata is skipped, so only the parts present are written.
        export?.also {
            DeviceExportRows.writeRow(out, it)
        }
        deviceMeta?.also {
            DeviceMetaRows.writeRow(out, it)
        }
    }
}
