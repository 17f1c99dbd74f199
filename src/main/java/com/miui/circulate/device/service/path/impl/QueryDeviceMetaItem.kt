/*
 * Answers a query for a single device record, returning a one-row cursor, or null when no record
 * exists. The id comes from the last path segment unless a query_id parameter overrides it. A Car
 * record has its state combined with a companion record's state before the row's id is stripped of
 * its prefix and written out.
 */
package com.miui.circulate.device.service.path.impl

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.QueryOperation
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.DeviceIdUtils
import circulate.logutil.CirculateLog
import norrovel.MetaDeviceRow
import schema.DeviceColumns

class QueryDeviceMetaItem(ctx: OperationContext) : ContextOperation(ctx), QueryOperation {

    // a Car device also takes over the state of its other record
    private fun mergeCarState(row: MetaDeviceRow, expectId: String) {
        if (row.deviceMeta.deviceType == "Car") {
            val dao = ctx.db.deviceListDao()
            // A plain id is tried in its p2p form first and falls back to the wlan form only when
            // no p2p record exists. Any other id is looked up with its prefix stripped.
            val listItem = if (DeviceIdUtils.isPlainId(expectId)) {
                dao.getDeviceRecordById(DeviceIdUtils.toP2pId(expectId)) ?:
                dao.getDeviceRecordById(DeviceIdUtils.toWlanId(expectId))
            } else {
                dao.getDeviceRecordById(DeviceIdUtils.stripPrefix(expectId))
            }

            listItem?.deviceMeta?.state?.let { state ->
                CirculateLog.info("MDC", "other Car device state: $state")
                // States are combined bitwise, so a Car whose own state is 1 and whose companion's
                // is 2 reports 3. A missing companion or a null state leaves it unchanged.
                row.deviceMeta.state = row.deviceMeta.state or state
            }
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        CirculateLog.info("MDC", "run ExportDeviceItemQuery.uri=${CipherFormatter.format(uri.toString())}")

        //1. the id is the last path segment of the uri
        val idInUri = uri.lastPathSegment
        // A null or empty segment is rejected with an exception rather than answered with a null
        // cursor.
        if (idInUri == null || idInUri.isEmpty()) {
            throw IllegalArgumentException("query empty id, $uri")
        }

        //2. an explicit query id overrides the id in the path
        val expectId = uri.getQueryParameter("query_id") ?: idInUri

        val devRow = ctx.db.deviceListDao().getDeviceRecordById(expectId)

        if (devRow == null) {
            return null
        }
        else {
            // The state merge runs on the fetched row before its id is rewritten, so the returned
            // row carries the combined state.
            mergeCarState(devRow, expectId)

            devRow.deviceMeta.deviceId = DeviceIdUtils.stripPrefix(devRow.deviceMeta.deviceId)

            CirculateLog.info("MDC", "query device: ${devRow.deviceMeta}")

            return MatrixCursor(DeviceColumns.names(), 1).apply {
                devRow.appendTo(newRow())
            }
        }
    }
}
