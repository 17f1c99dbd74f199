/*
 * Pins a device that is already in the cached device list. It looks the device up by id and type,
 * writes a pin stamped with the current time and icon, then runs a default evaluation and notifies
 * pin observers.
 */
package com.miui.circulate.device.service.path.impl

import android.content.ContentValues
import android.net.Uri
import android.util.Log
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.InsertOperation
import circulate.logutil.CirculateLog
import device.meta.DevicePin

class InsertPin(ctx: OperationContext) : ContextOperation(ctx), InsertOperation {

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        CirculateLog.info("MDC", "run PinInsert")
        if (values == null) return null

        val id = values.getAsString("id")
        val icon = values.getAsString("pinIcon")
        val type = values.getAsString("deviceType")

        //1. is id cached?
        val devRow = ctx.db.deviceListDao().findDeviceMetaSafely(id, type)
        // An id unknown to the device list is never pinned; the insert returns null and nothing is
        // written or notified.
        if (devRow == null) {
            Log.i("MDC", "$id is not in cache device list, skip pin")
            return null
        }

        //2. insert the id
        val now = System.currentTimeMillis()
        val pin = DevicePin(id, now, icon)

        Log.i("MDC", "pin insert: $pin")
        // The evaluation after this write uses the default preset, not the delayed one that device
        // inserts use, and it runs before the pin URI is notified.
        ctx.db.deviceListDao().updatePin(pin)

        //3. evaluate
        ctx.supervisor.evaluate(DeviceEvaluator.presets.defaults())
        ctx.notify.onChange(Constant.PIN_URI)
        return Uri.withAppendedPath(Constant.PIN_URI, id)
    }
}
