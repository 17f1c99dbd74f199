package device.meta

import android.database.MatrixCursor

object DeviceExportRows {

    /**
     * Writes only the priority column; deviceId stays out of the row.
     */
    fun writeRow(outRow: MatrixCursor.RowBuilder, input: DeviceExport) {
        outRow.add("priority", input.priority)
    }

}
