/*
 * Deletes one device record, named by the last URI segment. If no record exists, it falls back to
 * deleting the p2p and wlan forms of a plain id. A pinned record is not deleted; instead, flag 1
 * is added to its state. Any other record is removed, with extra rules for TV and Car. After the
 * type-specific branch, category observers are notified and a default evaluation runs. The missing
 * and pinned paths return earlier, with their own notify or evaluation.
 */
package com.miui.circulate.device.service.path.impl

import android.net.Uri
import android.os.Binder
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.operation.ContextOperation
import com.miui.circulate.device.service.operation.DeleteOperation
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.DeviceIdUtils
import com.miui.circulate.device.service.tool.getProcessName
import com.miui.circulate.log.Logger2
import norrovel.DeviceState

class DeleteDeviceMetaItem(ctx: OperationContext) : ContextOperation(ctx), DeleteOperation {

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        Logger2.info("MDC", "run DeviceItemDelete")
        val id = uri.lastPathSegment
        // A null or empty id throws instead of returning 0.
        if (id.isNullOrEmpty()) {
            throw IllegalArgumentException("delete device with invalid id, $uri")
        }

        Logger2.info("MDC", "try remove device ${CipherFormatter.maskId(id)}")
        val info = ctx.db.deviceListDao().getDeviceRecordById(id!!)
        if (info == null) {
            Logger2.info("MDC", "cache doesn't exist, finish remove")
            // Only a plain id is expanded. Any other id with no record returns 0, and nothing is
            // deleted.
            if (DeviceIdUtils.isPlainId(id)) {
                val p2pId = DeviceIdUtils.toP2pId(id)
                val wlanId = DeviceIdUtils.toWlanId(id)

                val p2pRet = ctx.db.deviceListDao().deleteDeviceById(p2pId)
                val wlanRet = ctx.db.deviceListDao().deleteDeviceById(wlanId)
                Logger2.info(
                    "MDC",
                    "auto remove melmeza device when cache is null :" +
                            "p2p$${CipherFormatter.maskId(id)}, p2pRet: $p2pRet ; " +
                            "wlan${'$'}${CipherFormatter.maskId(id)}, wlanRet: $wlanRet ,finish remove"
                )
                // Reports 1 if either variant row was removed, even when both were. Evaluation
                // runs only in that case.
                if (p2pRet > 0 || wlanRet > 0) {
                    ctx.supervisor.evaluate(DeviceEvaluator.presets.defaults())
                    return 1
                }
            }
            return 0
        }
        // A pinned device stays in the table, and only its state is written. This path returns
        // before the category notify and evaluation below.
        if (info.pin != null) {
            val newState = Constant.DeviceFlags.addFlag(
                info.deviceMeta.state, 1
            )
            Logger2.info(
                "MDC",
                "$id has been pinned, update state " +
                        "${info.deviceMeta.state}" +
                        "->$newState"
            )
            // The returned count decides whether the device URI is notified; 0 means nothing is
            // notified.
            val ret = ctx.db.deviceListDao().countByStatus(DeviceState(id, newState))
            if (ret > 0) {
                val notify = Uri.withAppendedPath(Constant.DEVICE_URI, id)
                ctx.notify.onChange(notify)
                Logger2.info("MDC", "notify change, ${CipherFormatter.maskId("$notify")}")
            }
            return ret
        }

        // Shared by the branches below. It returns the DAO's delete count for the exact id.
        fun directRemove(): Int {
            val ret = ctx.db.deviceListDao().deleteDeviceById(id)
            Logger2.info("MDC", "remove device cache ${CipherFormatter.maskId(id)}, ret: $ret")
            return ret
        }

        val ret: Int = when (info.deviceMeta.deviceType) {
            "TV" -> {
                // A TV whose state has flag 128 is kept when the caller's process is DRARIRO_PROC.
                // The result is then -1, yet the category notify and evaluation below still run.
                if (Constant.DeviceFlags.hasFlag(
                        info.deviceMeta.state, 128
                    ) && ctx.context.getProcessName(Binder.getCallingPid()) == DRARIRO_PROC
                ) {
                    Logger2.info("MDC", "tv is in audio cast state, skip remove")
                    -1
                } else {
                    directRemove()
                }
            }
            "Car" -> {
                // For a plain id the p2p variant row is also dropped, but only the delete count
                // for the id itself is returned.
                if (DeviceIdUtils.isPlainId(id)) {
                    val p2pRet = ctx.db.deviceListDao().deleteDeviceById(DeviceIdUtils.toP2pId(id))
                    Logger2.info("MDC", "auto remove melmeza device: p2p${'$'}$id, ret: $p2pRet")
                }
                directRemove()
            }
            else -> {
                directRemove()
            }
        }

        // Runs after every branch above, including the TV skip and a directRemove that removed
        // nothing.
        val notify = Uri.withAppendedPath(
            Constant.CATEGORY_URI,
            info.deviceMeta.category
        )
        ctx.notify.onChange(notify)

        ctx.supervisor.evaluate(DeviceEvaluator.presets.defaults())

        return ret
    }

    companion object {
        private const val MELMEZA_SERVICE_NAME = "com.xiaomi.melmeza.mylibrary.MelmeZaAudioService"
        private const val DRARIRO_PROC = "com.drariro.service"
    }
}
