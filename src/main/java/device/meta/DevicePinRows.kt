package device.meta

import android.database.MatrixCursor

object DevicePinRows {

    /**
     * Writes pinTime and pinIcon columns; deviceId is not added.
     */
    fun writeRow(outRow: MatrixCursor.RowBuilder, input: DevicePin) {
        outRow.add("pinTime", input.pinTime)
        outRow.add("pinIcon", input.pinIcon)
    }

}
