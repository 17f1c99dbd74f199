/*
 * Builds the exported device cursor. It reads devices from the dao with a one-day window, sorts
 * them, filters them against the active network's ssid, wraps each with its export info, removes
 * protocol duplicates, and writes at most max_count rows. It always returns a cursor, which may be
 * empty.
 */
package com.miui.circulate.device.service.path.impl

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.miui.circulate.device.service.base.DeviceComparator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.QueryOperation
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.DeviceFilter2
import com.miui.circulate.device.service.tool.getActiveNetworkCapabilities
import com.miui.circulate.device.service.tool.getSsidFromCapabilities
import circulate.logutil.CirculateLog
import norrovel.ExportDevice
import device.meta.DeviceExport
import device.meta.DeviceMetaRows
import schema.DeviceColumns

class QueryDeviceMetaList(ctx: OperationContext) : ContextOperation(ctx), QueryOperation {
    private val comparator = DeviceComparator()
    private val filter = DeviceFilter2(ctx.context)

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor {
        CirculateLog.info("MDC", "run ExportDeviceListQuery Uri= $uri")

        // max_count defaults to 7. A non-integer value makes toInt throw, unlike the lenient limit
        // parsing in the category query.
        val maxCount = uri.getQueryParameter("max_count")?.toInt() ?: 7

        // filter input
        val ssid = getSsidFromCapabilities(ctx.context.getActiveNetworkCapabilities())
        // 24 * 3600 * 1000 = 86,400,000 ms, one day, which is passed to queryExpiredDevices.
        val cacheWithin = 24 * 3600 * 1000L
        val devices = ctx.db.deviceListDao().queryExpiredDevices(cacheWithin)

        // Devices are sorted before filtering, so the filter and the later steps receive them in
        // comparator order.
        val exchanges = devices.sortedWith(comparator)

        val filtered = filter.filterDevices(exchanges, ssid)

        // wrap each device with its export info
        val devices1 = filtered.map { meta -> ExportDevice(meta.export ?: DeviceExport("", 0), meta.deviceMeta, null) }

        // Devices without export info were given DeviceExport("", 0) above, so every filtered
        // entry reaches deduplication.
        val deviceList = ctx.multipleProtocolComposer.deduplicate(devices1)

        val filteredCursor = MatrixCursor(DeviceColumns.names(), deviceList.size)
        for (device in deviceList) {
            // The count is checked before each row. With 10 deduplicated devices and no max_count,
            // only the first 7 are written. Entries with a null deviceMeta add no row and do not
            // count.
            if (filteredCursor.count >= maxCount) {
                break
            }
            if (device.deviceMeta != null) {
                CirculateLog.info("MDC", "export device: ${CipherFormatter.format(device.deviceMeta!!.deviceId)},${device.deviceMeta!!.title},${device.deviceMeta!!.state},${device.deviceMeta!!.deviceType},${device.deviceMeta!!.updateTime}${if (device.deviceMeta!!.deviceType == "headset") "b:${device.deviceMeta!!.battery}" else ""}")
                val builderRow = filteredCursor.newRow()

                DeviceMetaRows.writeRow(builderRow, device.deviceMeta!!)
            }
        }
        return filteredCursor
    }
}
