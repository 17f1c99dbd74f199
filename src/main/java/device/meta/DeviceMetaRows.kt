/*
 * Copies the stored DeviceMeta fields into a MatrixCursor row under the same key names
 * DeviceMetaParser reads; derived flags are not written.
 */
package device.meta

import android.database.MatrixCursor

object DeviceMetaRows {

    fun writeRow(outRow: MatrixCursor.RowBuilder, input: DeviceMeta) {
        // RowBuilder.add places values by column name, so the order of the adds does not matter.
        with(outRow) {
            add("id", input.deviceId)
            add("category", input.category)
            add("deviceType", input.deviceType)
            add("title", input.title)
            add("subtitle", input.subtitle)
            add("icon", input.icon)
            add("state", input.state)
            // A null CipherString or a null value in it becomes an empty string, whereas subtitle,
            // icon and privateData may go in as null.
            add("accountId", input.accountId?.value ?: "")
            add("mac", input.mac?.value ?: "")
            add("battery", input.battery)
            add("ssid", input.ssid?.value ?: "")
            add("privateData", input.privateData)
            add("updateTime", input.updateTime)
        }
    }

}
