/*
 * Lists stored devices of one category, taken from the last path segment and capped by an optional
 * limit parameter. It returns null for an invalid category or when nothing matches, never an empty
 * cursor.
 */
package com.miui.circulate.device.service.path.impl

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.QueryOperation
import circulate.logutil.CirculateLog
import device.meta.DeviceMetaRows
import schema.DeviceColumns

class QueryDeviceMetaListByCategory(ctx: OperationContext) : ContextOperation(ctx), QueryOperation {
    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        CirculateLog.info("MDC", "run DeviceMetaListQuery")
        val category = uri.lastPathSegment

        if (category == null || category.isEmpty()) {
            CirculateLog.info("MDC", "invalid category, $uri")
            return null
        }

        // Parsing is lenient: an absent or non-numeric limit, such as limit=abc, becomes
        // Int.MAX_VALUE, which is effectively no cap.
        val limit = uri.getQueryParameter("limit")?.toIntOrNull() ?: Int.MAX_VALUE
        val devices = ctx.db.deviceListDao().getDevicesByCategoryLimit(category, limit)
        if (devices.isEmpty()) {
            return null
        }
        else {
            val cursor = MatrixCursor(DeviceColumns.names(), devices.size)

            // Rows are written in the order the dao returns them.
            for (it in devices) {
                DeviceMetaRows.writeRow(cursor.newRow(), it)
            }
            return cursor
        }
    }
}
