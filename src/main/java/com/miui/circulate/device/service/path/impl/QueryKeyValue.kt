/*
 * Answers a single key lookup as a cursor. The key is the URI's last path segment, its value comes
 * from the key-value DAO, and the result is one row with columns k and v.
 */
package com.miui.circulate.device.service.path.impl

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.QueryOperation
import com.miui.circulate.log.Logger2

class QueryKeyValue(ctx: OperationContext) : ContextOperation(ctx), QueryOperation {
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? {
        Logger2.info("MDC", "run QueryKeyValue")
        // A URI with no path segments yields null here, and the return inside run exits query with
        // no cursor.
        val key = uri.lastPathSegment ?: run {
            Logger2.warn("MDC", "query illegal uri[$uri]")
            return null
        }

        if (key.isEmpty()) {
            Logger2.warn("MDC", "query illegal uri[$uri]")
            return null
        }

        // A key with no stored value still gets a row, with the elvis fallback placed in v.
        val v = ctx.db.kvDao().getValue(key) ?: ""
        return MatrixCursor(arrayOf("k", "v")).apply {
            newRow().add("k", key).add("v", v)
        }
    }
}
