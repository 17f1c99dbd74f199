/*
 * Prunes stale rows from the device list database by running three cleaners on one
 * OperationContext. cleanAll creates the velvavio control first. It drops the whole "velvavio"
 * category when the control status is non-zero or when any row's icon cannot be parsed or opened.
 * It then clears process-tied state flags through DrariroProcessCleaner. Last, it deletes "nearby"
 * rows whose icon cannot be parsed or whose resource id no longer resolves. All three cleaners
 * read and delete through the same deviceListDao.
 */
package com.miui.circulate.device.service.base

import android.content.res.Resources
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.isQuickControlEnabled
import com.xiaomi.smarthome.control.VelvavioControl
import device.meta.DeviceMeta
import norrovel.MetaDeviceRow
import circulate.logutil.CirculateLog

/**
 * Each nested cleaner is built once here and reused across cleanAll calls, so VelvavioCleaner's
 * control is replaced on each start().
 */
class DeviceCleaner(opCtx: OperationContext) {

    companion object {
        private const val TAG = "MDC"
    }

    private val velvavioCleaner = VelvavioCleaner(opCtx)
    private val drariroCleaner = DrariroProcessCleaner(opCtx)
    private val nearbyCleaner = NearbyCleaner(opCtx)

    /**
     * Runs the three steps synchronously on the caller's thread, and each step queries the
     * database itself rather than sharing a row list.
     */
    fun cleanAll() {
        velvavioCleaner.start()
        drariroCleaner.cleanStates()
        nearbyCleaner.cleanInvalidDevices()
    }

    /**
     * Keeps the "velvavio" category all-or-nothing: either every row stays or the whole category
     * is deleted.
     */
    class VelvavioCleaner(private val opCtx: OperationContext) {

        private val homeTag = "circulate_home"
        private val controlTag = "circualte_device_control"

        /**
         * Assigned only in start(), so isVelvavioControlReady must not run before start().
         */
        private lateinit var velvavioControl: VelvavioControl

        fun start() {
            // The control is built before the row query, so it is created even when there are no
            // velvavio rows.
            velvavioControl = VelvavioControl.create(
                opCtx.context,
                opCtx.context.isQuickControlEnabled(), controlTag
            )
            val velvavioList = opCtx.db.deviceListDao().getByCategory("velvavio")
            // With no stored velvavio rows, the control status is never queried and no icon is
            // opened.
            if (velvavioList.isEmpty()) {
                return
            }
            // When the control is not ready, every velvavio row is deleted without checking any icon.
            if (!isVelvavioControlReady()) {
                cleanVelvavioDevices()
                return
            }
            preloadBitmaps(velvavioList)
        }

        private fun isVelvavioControlReady(): Boolean {
            // A status of 0 counts as ready; any other returned code sends start() down the
            // delete-all path.
            val e = velvavioControl.queryStatus(homeTag)
            return e == 0
        }

        // Opens every icon once; any unusable icon drops all velvavio devices.
        private fun preloadBitmaps(velvavioList: List<MetaDeviceRow>) {
            try {
                CirculateLog.logDebug(TAG, "preloadBitmap")
                val startTime = System.currentTimeMillis()
                // An exception from any row ends the loop at once, so the remaining icons are
                // never opened.
                velvavioList.forEach {
                    val icon: DeviceIcon? = DeviceIcon.fromIcon(it.deviceMeta.icon)
                    if (icon == null) {
                        throw IllegalArgumentException("icon is invalid")
                    }
                    // The stream is opened only to prove the uri resolves and is closed
                    // immediately; a null stream is not treated as a failure and the loop
                    // continues.
                    opCtx.context.contentResolver.openInputStream(icon.uri)?.use { }
                }
                CirculateLog.logDebug(
                    TAG,
                    "total time consumtion:${System.currentTimeMillis() - startTime}"
                )
            } catch (e: Exception) {
                CirculateLog.logVerbose(TAG, "exception:$e")
                // A single bad row deletes the whole "velvavio" category, not just that row.
                cleanVelvavioDevices()
            }
        }

        private fun cleanVelvavioDevices() {
            // Deletes the whole category in one call; the returned count is only logged.
            val deleteCount = opCtx.db.deviceListDao().deleteByCategory("velvavio")
            CirculateLog.logDebug(TAG, "clean velvavio device: $deleteCount")
        }
    }

    /**
     * Unlike VelvavioCleaner, removes only the individual rows that fail the check and leaves
     * valid nearby rows in place.
     */
    class NearbyCleaner(private val opCtx: OperationContext) {
        fun cleanInvalidDevices() {
            val nearbyDevices =
                opCtx.db.deviceListDao().getByCategory("nearby")
            if (nearbyDevices.isEmpty()) {
                return
            }
            // Iterates the list fetched above, so deleting rows by id does not disturb this loop.
            nearbyDevices.forEach {
                if (isInvalid(it.deviceMeta)) {
                    CirculateLog.logDebug(
                        TAG,
                        "NearByCleaner remove invalid device, id = ${
                            CipherFormatter.format(
                                it.deviceMeta.deviceId
                            )
                        }"
                    )
                    opCtx.db.deviceListDao().deleteDeviceById(it.deviceMeta.deviceId)
                }
            }
        }

        /**
         * Returns true when the icon string does not parse, when a type-1 icon carries no
         * ResourceIcon data, or when its resId is missing from this app's resources; any other
         * icon type is kept without further checks.
         */
        private fun isInvalid(device: DeviceMeta): Boolean {
            val icon: DeviceIcon = DeviceIcon.fromIcon(device.icon) ?: return true
            // Only resource-backed icons (type 1) are checked against the app's resources
            if (icon.type != 1) {
                return false
            }

            val resourceIcon: DeviceIcon.ResourceIcon =
                icon.data as? DeviceIcon.ResourceIcon ?: return true
            try {
                // getResourceName throws NotFoundException for an id absent from the current
                // resources; the name itself is only logged.
                val resName = opCtx.context.resources.getResourceName(resourceIcon.resId)
                CirculateLog.logInfo(TAG, "resId=${resourceIcon.resId},resName=$resName")
            } catch (e: Resources.NotFoundException) {
                CirculateLog.logWarning(TAG, "not found resId:${resourceIcon.resId}")
                return true
            }
            return false
        }
    }

    /**
     * onStart, onStop and onDestroy have empty bodies and do no cleanup.
     */
    fun onStart() {
    }

    fun onStop() {
    }

    fun onDestroy() {
    }
}
