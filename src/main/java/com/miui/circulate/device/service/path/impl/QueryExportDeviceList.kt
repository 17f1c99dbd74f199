/*
 * Returns export devices built from the dao's disconnected devices, deduplicated across protocols
 * and cut to max_count rows. It first stops the supervisor unless the caller passes
 * ignore_evaluate=true. It returns null when the dao has no such devices; otherwise it returns a
 * cursor that can still be empty when no entry has a device meta.
 */
package com.miui.circulate.device.service.path.impl

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.QueryOperation
import com.miui.circulate.device.service.tool.CipherFormatter
import circulate.logutil.CirculateLog
import schema.DeviceColumns

class QueryExportDeviceList(ctx: OperationContext) : ContextOperation(ctx), QueryOperation {

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        CirculateLog.info("MDC", "run ExportDeviceListQuery Uri= $uri")

        // evaluate the export devices first unless the caller opts out
        val ignoreEvaluate = uri.getQueryParameter("ignore_evaluate").toBoolean()
        // toBoolean on a missing parameter gives false, so the stop runs by default; only a
        // case-insensitive "true" skips it.
        if (!ignoreEvaluate) {
            CirculateLog.info("MDC", "run evaluateExportDeviceSync")
            ctx.supervisor.stop()
        }

        // The default is 7, and a non-numeric value makes toInt throw.
        val maxCount = uri.getQueryParameter("max_count")?.toInt() ?: 7
        CirculateLog.info("MDC", "run QueryExportDeviceList maxCount = $maxCount")

        val devices = ctx.db.deviceListDao().getDisconnectedDevices()
        if (devices.isEmpty()) {
            return null
        }

        val devices1 = ctx.multipleProtocolComposer.deduplicate(devices)

        // The capacity is taken from the list before deduplication. It only sizes the cursor and
        // does not limit the rows written.
        val filteredCursor = MatrixCursor(DeviceColumns.names(), devices.size)
        for (device in devices1) {
            if (filteredCursor.count >= maxCount) {
                break
            }
            if (device.deviceMeta != null) {
                CirculateLog.info("MDC", "export device: ${CipherFormatter.format(device.deviceMeta!!.deviceId)},${device.deviceMeta!!.title},${device.deviceMeta!!.state},${device.deviceMeta!!.deviceType},${device.deviceMeta!!.updateTime}${if (device.deviceMeta!!.deviceType == "headset") "b:${device.deviceMeta!!.battery}" else ""}")
                val builderRow = filteredCursor.newRow()

                // Each entry writes its own row through appendTo, rather than through
                // DeviceMetaRows as in the device list query.
                device.appendTo(builderRow)
            }
        }
        return filteredCursor
    }
}
