/*
 * Exposes the active-device list as a query result. It reads the list from the device-list DAO and
 * copies each row into a cursor, ignoring projection, selection and sort order.
 */
package com.miui.circulate.device.service.path.impl

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.QueryOperation
import com.miui.circulate.log.Logger2
import schema.DeviceColumns

/**
 * Returns the active devices as rows whose columns come from DeviceColumns.names().
 */
class QueryPinList (ctx: OperationContext) : ContextOperation(ctx), QueryOperation {
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? {
        Logger2.info("MDC", "run PinListQuery")
        val list = ctx.db.deviceListDao().getActiveDevices()

        // An empty list gives a null cursor rather than an empty one, so callers must handle null.
        if (list.isEmpty()) {
            return null
        }

        // The cursor is presized to the row count, and each row writes its own columns through
        // appendTo.
        return MatrixCursor(DeviceColumns.names(), list.size).apply {
            for (row in list) {
                row.appendTo(newRow())
            }
        }
    }
}
