/*
 * Handles inserts into the device list. It parses the incoming values into a device meta record
 * and broadcasts it, then either saves it as a new record or reconciles it with the matched stored
 * record. New records notify their category URI, and changed records notify their device URI.
 * Either case may request a delayed export evaluation through the supervisor. Once values are
 * present, the returned URI is always built from the inserted id, even when nothing was written.
 */
package com.miui.circulate.device.service.path.impl

import android.content.ContentValues
import android.net.Uri
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.InsertOperation
import com.miui.circulate.device.service.tool.BroadcastSender
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.DeviceIdUtils
import circulate.logutil.CirculateLog
import device.meta.DeviceMetaParser

class InsertDeviceMetaList(ctx: OperationContext) : ContextOperation(ctx), InsertOperation {
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        CirculateLog.info("MDC", "run DeviceListInsert")

        if (values == null) return null

        val insertedDeviceMeta = DeviceMetaParser.fromContentValues(values)

        CirculateLog.info("MDC", "insertOrUpdate device: ${insertedDeviceMeta}")
        // The broadcast goes out before any database work, so listeners hear of every parsed
        // insert, including one identical to the stored record.
        BroadcastSender.sendDeviceMetaChanged(ctx, insertedDeviceMeta)

        // The id is captured before any merge step, so the notify URI and the returned URI both
        // use the id as parsed.
        val insertedId = insertedDeviceMeta.deviceId
        // get the exist item
        val existingDeviceMeta = ctx.db.deviceListDao().findMatchedDevice(insertedDeviceMeta)
        // With no match, the record is saved as new, observers of its category URI are notified,
        // and a delayed evaluation is requested.
        if (existingDeviceMeta == null) {
            ctx.db.deviceListDao().saveDevice(insertedDeviceMeta)
            val notifyUri = Uri.withAppendedPath(Constant.CATEGORY_URI, insertedDeviceMeta.category)
            ctx.notify.onChange(notifyUri)
            ctx.supervisor.evaluate(DeviceEvaluator.presets.delayed())
        } else if (existingDeviceMeta != insertedDeviceMeta) {
            // This branch is reached only when the match differs by equals, so an identical record
            // causes no write, no notification and no evaluation. When the stored match is in the
            // nearby category, mergeDeviceMeta is applied to the pair before anything is written.
            if (existingDeviceMeta.category == "nearby")
                mergeDeviceMeta(insertedDeviceMeta, existingDeviceMeta)

            // the id changed: replace the old record with the new one
            if (insertedDeviceMeta.deviceId != existingDeviceMeta.deviceId) {
                // Deleting the old id before saving leaves a single record for the device, stored
                // under the new id.
                ctx.db.deviceListDao().deleteDeviceById(existingDeviceMeta.deviceId)
                ctx.db.deviceListDao().saveDevice(insertedDeviceMeta)
                CirculateLog.info("MDC", "id is not match, remove ${existingDeviceMeta.deviceId} and insert ${insertedDeviceMeta.deviceId}")
            } else {
                ctx.db.deviceListDao().updateDeviceMeta(insertedDeviceMeta)
            }

            // a TV with a related id, matching mac or p2p and the same ip is merged with the existing record
            if (insertedDeviceMeta.deviceType == "TV" || insertedDeviceMeta.deviceType == "third_TV") {
                // For TVs, a second merge and update runs only when all of these hold: the ids are
                // equal or related in either direction, mac or p2p matches, and both ips are
                // non-null and equal. For example, two records with the same ip that fail
                // isMacOrP2PMatch stay as written above.
                if (insertedDeviceMeta.deviceId == existingDeviceMeta.deviceId ||
                    DeviceIdUtils.isRelated(insertedDeviceMeta.deviceId, existingDeviceMeta.deviceId)  ||
                    DeviceIdUtils.isRelated(existingDeviceMeta.deviceId, insertedDeviceMeta.deviceId)
                ) {
                    if (isMacOrP2PMatch(insertedDeviceMeta, existingDeviceMeta)) {
                        if (insertedDeviceMeta.ip != null && existingDeviceMeta.ip != null &&
                            insertedDeviceMeta.ip == existingDeviceMeta.ip) {
                            mergeDeviceMeta(insertedDeviceMeta, existingDeviceMeta)

                            ctx.db.deviceListDao().updateDeviceMeta(insertedDeviceMeta)
                        }
                    }
                }
            }

            val notifyUri = Uri.withAppendedPath(Constant.DEVICE_URI, insertedId)
            ctx.notify.onChange(notifyUri)
            // Only a state change triggers the delayed evaluation. For example, an update that
            // changes just the title notifies the device URI but evaluates nothing.
            if (existingDeviceMeta.state != insertedDeviceMeta.state) {
                CirculateLog.info("MDC", "${CipherFormatter.format(existingDeviceMeta.deviceId)} synergy state change, try evaluate export device, ${existingDeviceMeta.state}->${insertedDeviceMeta.state}")
                ctx.supervisor.evaluate(DeviceEvaluator.presets.delayed())
            }
        }

        return Uri.withAppendedPath(Constant.DEVICE_URI, insertedId)
    }
}
