/*
 * Removes the pin for the device id in the last URI segment, then runs a default evaluation and
 * notifies pin observers.
 */
package com.miui.circulate.device.service.path.impl

import android.net.Uri
import android.util.Log
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.DeleteOperation
import com.miui.circulate.log.Logger2

class DeletePin(ctx: OperationContext) : ContextOperation(ctx), DeleteOperation {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        Logger2.info("MDC", "run PinDelete")
        val id = uri.lastPathSegment
        // A null or empty id throws rather than unpinning nothing.
        if (id.isNullOrEmpty()) {
            throw IllegalArgumentException("delete pin with invalid id, $uri")
        }

        Log.i("MDC", "remove pin $id")

        val ret = ctx.db.deviceListDao().unpin(id)
        // Evaluation and the pin notify run even when unpin returned 0.
        ctx.supervisor.evaluate(DeviceEvaluator.presets.defaults())
        ctx.notify.onChange(Constant.PIN_URI)

        return ret
    }
}
