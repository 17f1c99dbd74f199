package com.miui.circulate.device.api

import android.database.Cursor

/**
 * Reads one row of the device provider (the columns DeviceMetaRows, DeviceExportRows and
 * DevicePinRows write) into a DeviceInfo. Columns a row lacks keep the builder's defaults.
 */
object DeviceInfoParser {

    @JvmStatic
    fun parse(cursor: Cursor): DeviceInfo? {
        fun string(column: String): String? =
            cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }?.let { cursor.getString(it) }
        val id = string("id") ?: return null
        return DeviceInfo.Builder()
            .setId(id)
            .setCategory(string("category").orEmpty())
            .setDeviceType(string("deviceType").orEmpty())
            .setTitle(string("title"))
            .setSubtitle(string("subtitle"))
            .setIcon(DeviceIcon.fromIcon(string("icon")))
            .setState(string("state")?.toInt() ?: 0)
            .setMac(string("mac"))
            .setAccountId(string("accountId"))
            .setBattery(BatteryInfo.of(string("battery")))
            .setPrivateData(string("privateData"))
            .setPinTime(string("pinTime")?.toLong() ?: 0L)
            .setPinIcon(DeviceIcon.fromIcon(string("pinIcon")))
            .build()
    }
}
