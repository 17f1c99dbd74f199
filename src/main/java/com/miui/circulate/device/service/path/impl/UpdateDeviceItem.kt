/*
 * Applies an update to one cached device, chosen by the URI's last path segment and routed by the
 * update_type query parameter. update_normal merges the given values into the cached meta and
 * notifies both the per-device URI and the device list URI. update_state turns one flag on or off
 * in the device's state. When the state really changes, it passes the new state to countByStatus,
 * notifies the device URI if that returns a positive count, and asks the supervisor to re-evaluate
 * with default presets. Both paths return -1 when values are missing or no cached device matches.
 */
package com.miui.circulate.device.service.path.impl

import android.content.ContentValues
import android.net.Uri
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.DrariroProcessCleaner
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.UpdateOperation
import com.miui.circulate.device.service.tool.DeviceIdUtils
import com.miui.circulate.log.Logger2
import norrovel.DeviceState
import org.json.JSONObject

class UpdateDeviceItem(ctx: OperationContext) : ContextOperation(ctx), UpdateOperation {
    private val stateCleaner = DrariroProcessCleaner(ctx)

    private fun updateNormal(id: String, values: ContentValues?): Int {
        if (values == null) {
            Logger2.info("MDC", "'values' is null, skip update state")
            return -1
        }

        val deviceType = values.getAsString("deviceType")
        val mac = values.getAsString("mac")
        // The lookup uses the id together with type and MAC. A null result means nothing cached
        // matches, and the update stops.
        val prev = ctx.db.deviceListDao().findDeviceMetaSafely(id, deviceType, mac)
        if (prev == null) {
            Logger2.info("MDC", "doesn't find cached device, skip update state")
            return -1
        }

        Logger2.info("MDC", "update device meta old: $prev")
        // prev is changed in place, so the two log lines show the meta before and after the merge.
        prev.updateFrom(values)
        Logger2.info("MDC", "update device meta new: $prev")

        ctx.db.deviceListDao().hasDevice(prev)

        // Observers of the single device and of the whole list are both notified.
        val containedUri = Uri.withAppendedPath(Constant.DEVICE_URI, id)
        ctx.notify.onChange(containedUri)

        ctx.notify.onChange(Constant.DEVICE_URI)
        return 0
    }

    private fun updateState(id: String, values: ContentValues?): Int {
        if (values == null) {
            Logger2.info("MDC", "'values' is null, skip update state")
            return -1
        }

        val deviceType = values.getAsString("deviceType")
        val mac = values.getAsString("mac")
        val privateData = values.getAsString("privateData")
        // p2pMac and ip are read from the privateData JSON string, so a malformed string throws
        // JSONException out of update. With no privateData, both stay null.
        val p2pMac = privateData?.let { JSONObject(privateData).optString("p2pMac", null) }
        val ip = privateData?.let { JSONObject(privateData).optString("ip", null) }
        val prev = ctx.db.deviceListDao().findDeviceMetaSafely(id, deviceType, mac, p2pMac, ip)

        if (prev == null) {
            Logger2.info("MDC", "doesn't find cached device, skip update state")
            return -1
        }

        // Both keys are required, and a missing or unconvertible value returns -1 with no change.
        val mask = values.getAsInteger("state_mask")
        val isAdd = values.getAsBoolean("state")
        if (mask == null || isAdd == null) {
            Logger2.info("MDC", "invalid parameters, $mask, $isAdd")
            return -1
        }

        val newState = if (isAdd) Constant.DeviceFlags.addFlag(prev.state, mask) else Constant.DeviceFlags.removeFlag(prev.state, mask)

        // The cleaner is called for masks 8 and 128 whether or not the state actually changes.
        when(mask) {
            8 -> stateCleaner.updateDrariroPid()
            128 -> stateCleaner.updateAudioPid()
        }

        // hasChanged stays 0 when the flag already had the requested value, so that case returns 0
        // without notifying or evaluating.
        var hasChanged = 0
        if (prev.state != newState) {
            Logger2.info("MDC", "${prev.title} state change, ${prev.state}->${newState}, deviceType, ${deviceType}")
            hasChanged = ctx.db.deviceListDao().countByStatus(DeviceState(prev.deviceId, newState))
            if (hasChanged > 0) {
                // 状态通知对应id
                val notifyUri = if (deviceType == "Car") {
                    Uri.withAppendedPath(Constant.DEVICE_URI, DeviceIdUtils.stripPrefix(id)).buildUpon().appendQueryParameter("query_id", id).build()
                } else {
                    Uri.withAppendedPath(Constant.DEVICE_URI, id)
                }
                ctx.notify.onChange(notifyUri)
                Logger2.info("MDC", "updateState notifyUri = $notifyUri")
            }

            // Evaluation runs on any state change, even when countByStatus returned 0.
            ctx.supervisor.evaluate(DeviceEvaluator.presets.defaults())
        }

        return hasChanged
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        Logger2.info("MDC", "run UpdateDeviceItem")
        val id = uri.lastPathSegment
        when {
            // A missing or empty id throws instead of returning -1.
            id.isNullOrEmpty() -> throw IllegalArgumentException("query empty id, $uri")
            else -> {}
        }

        // A missing or unknown update_type changes nothing and returns -1.
        return when (uri.getQueryParameter("update_type")) {
            "update_state" -> updateState(id, values)
            "update_normal" -> updateNormal(id, values)
            else -> -1
        }
    }
}
