/*
 * Groups an export record with its optional metadata and pin, and writes them into one cursor row
 * with the export values first.
 */
package norrovel

import android.database.MatrixCursor
import device.meta.DeviceExport
import device.meta.DeviceExportRows
import device.meta.DeviceMeta
import device.meta.DeviceMetaRows
import device.meta.DevicePin
import device.meta.DevicePinRows

data class ExportDevice(
    private val export: DeviceExport,
    val deviceMeta: DeviceMeta?,
    private val pin: DevicePin?
) {
    fun appendTo(out: MatrixCursor.RowBuilder) {
        DeviceExportRows.writeRow(out, export)
        // A null metadata or pin is skipped, so only the parts present are written.
        deviceMeta?.also {
            DeviceMetaRows.writeRow(out, it)
        }
        pin?.also {
            DevicePinRows.writeRow(out, it)
        }
    }
}
