/*
 * Stores a batch of device records sent as ContentValues. Each row is parsed, broadcast as
 * changed, and collected. The whole list is then written in one DAO call, after which observers of
 * the URI are notified and a delayed evaluation is scheduled.
 */
package com.miui.circulate.device.service.path.impl

import android.content.ContentValues
import android.net.Uri
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.BulkInsertOperation
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.tool.BroadcastSender
import com.miui.circulate.log.Logger2
import device.meta.DeviceMetaParser
import device.meta.DeviceMeta

class BulkInsertDeviceMetaListByCategory(ctx: OperationContext) : ContextOperation(ctx),
    BulkInsertOperation {

    override fun bulkInsert(uri: Uri, values: Array<ContentValues>?): Int {
        Logger2.info("MDC", "run BulkInsertDeviceMetaListByCategory")
        val category = uri.lastPathSegment
        // A null batch returns 0 and skips the write, the notify and the evaluation.
        if (values == null) {
            return 0
        }
        val deviceList = ArrayList<DeviceMeta>()
        for (value in values) {
            val info = DeviceMetaParser.fromContentValues(value)
            // The broadcast is sent for each row before any database write happens.
            BroadcastSender.sendDeviceMetaChanged(ctx, info)
            deviceList.add(info)
        }
        // A non-empty last segment replaces that category's records. An empty array still reaches
        // this branch, carrying an empty list.
        if (category != null && category.isNotEmpty()) {
            Logger2.info(
                "MDC",
                "remove category[$category], and bulk insert device: ${deviceList.size}"
            )
            ctx.db.deviceListDao().replaceCategory(category, deviceList)
        } else {
            Logger2.info("MDC", "bulk insert device: ${deviceList.size}")
            ctx.db.deviceListDao().insertAll(deviceList)
        }

        ctx.notify.onChange(uri)
        ctx.supervisor.evaluate(DeviceEvaluator.presets.delayed())
        // Returns the parsed row count; for example, 3 values give 3.
        return deviceList.size
    }
}
