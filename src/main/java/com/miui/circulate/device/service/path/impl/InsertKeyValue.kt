/*
 * Stores one key/value pair taken from an insert into the key-value table and returns the caller's
 * URI unchanged.
 */
package com.miui.circulate.device.service.path.impl

import android.content.ContentValues
import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.InsertOperation
import circulate.logutil.CirculateLog
import device.meta.KeyValue

class InsertKeyValue(opCtx: OperationContext) : ContextOperation(opCtx), InsertOperation {
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        CirculateLog.info("MDC", "run InsertKeyValue")
        if (values == null) {
            CirculateLog.warn("MDC", "insert with empty values")
            return null
        }

        // A missing "k" or "v" entry comes back from ContentValues as null and is passed into
        // KeyValue as is.
        val k = values.getAsString("k")
        val v = values.getAsString("v")
        val dao = ctx.db.kvDao()
        dao.put(KeyValue(k, v))
        return uri
    }
}
