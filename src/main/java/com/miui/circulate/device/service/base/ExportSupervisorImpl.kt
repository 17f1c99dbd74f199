/*
 * Rebuilds the ordered list of devices to export from the device database and notifies observers
 * when the list changes. evaluate debounces requests on a main-looper Handler so that only the
 * latest pending request survives, and the handler callback passes the work to the
 * DelayedExecutor, which keeps database work off the main thread. stop instead runs one evaluation
 * synchronously on the calling thread. Each evaluation groups, sorts, filters, composes and
 * re-sorts rows, then picks export entries. It then either writes a new export list or, when the
 * id sequence matches the cached one, only signals icon changes for the audio group, TV compose
 * and sound compose entries.
 */
package com.miui.circulate.device.service.base

import android.content.Context
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.db.DeviceListDatabase
import com.miui.circulate.device.service.tool.AudioGroupHelper
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.DeviceFilter2
import com.miui.circulate.device.service.tool.getActiveNetworkCapabilities
import com.miui.circulate.device.service.tool.getSsidFromCapabilities
import com.miui.circulate.device.service.tool.SameDeviceTypeComposer
import com.miui.circulate.log.Logger2
import device.meta.DeviceExport
import device.meta.DeviceMeta
import norrovel.MetaDeviceRow

class ExportSupervisorImpl(
    private val context: Context,
    private val notifier: UriObserver,
    private val database: DeviceListDatabase,
    private val executor: DelayedExecutor
) : DeviceEvaluator {
    companion object {
        private const val MSG_EVALUATE = 0x1
    }

    private val handler: Handler
    private val callback: EvaluateHandler
    /**
     * The same comparator instance serves both sorts in the evaluation pipeline.
     */
    private val rankComparator = DeviceComparator()
    private val deviceFilter = DeviceFilter2(context)
    private val deviceListBuilder = AudioGroupHelper(context, database)
    private val exportListFilter = SameDeviceTypeComposer(context, database)

    init {
        callback = EvaluateHandler()
        handler = Handler(Looper.getMainLooper(), callback)
    }

    override fun start() {
        // start only cancels a pending evaluation; it does not schedule a new one.
        handler.removeMessages(MSG_EVALUATE)
    }

    override fun evaluate(params: DeviceEvaluator.EvaluateParams) {
        // Removing any pending message before posting collapses rapid calls into one evaluation,
        // which uses the last params after their delay.
        handler.removeMessages(MSG_EVALUATE)
        handler.sendMessageDelayed(
            Message.obtain().apply { what = MSG_EVALUATE; obj = params },
            params.delayMs
        )
    }

    override fun stop() {
        // stop runs the evaluation directly rather than through the handler, so it rejects the
        // main thread, where the database work would block.
        if (Looper.myLooper() === Looper.getMainLooper()) {
            throw IllegalThreadStateException("you should call this method in worker thread")
        }
        // 24 * 60 * 60 * 1000 gives 86,400,000 ms, a one-day purge timeout. The cache comparison
        // stays on and no change notification is sent.
        evaluateExportList(
            // ignoreCache, notifyChange, purgeCacheTimeout, delayMs
            DeviceEvaluator.EvaluateParams(false, false, 24 * 60 * 60 * 1000L, 0)
        )
    }

    /**
     * A row with any of these flags set remains eligible for export past the tenth entry; see the
     * loop below.
     */
    private fun shouldSkipDevice(row: MetaDeviceRow): Boolean {
        return row.isFlagGroupSet()
                || row.isFlag128Set()
                || row.isFlag256Set()
                || row.isFlag2048Set()
    }

    private fun evaluateExportList(params: DeviceEvaluator.EvaluateParams) {
        Logger2.info("MDC", "start evaluate export device list")
        // The stored compose metas are read before the pipeline runs, so they can later be
        // compared with this run's rows to detect icon changes.
        val oldAudioGroupMeta = database.deviceListDao().queryAudioGroup()
        val oldTvComposeMeta = database.deviceListDao().queryTvCompose()
        val oldSoundComposeMeta = database.deviceListDao().querySoundCompose()
        // With ignoreCache the cached list is empty, so any non-empty result is treated as changed
        // and written.
        val cachedExportList =
            if (params.ignoreCache) emptyList() else database.deviceListDao().getConnectedDeviceIds()
        val activeNetwork = context.getActiveNetworkCapabilities()
        val lastConnectedSsid = getSsidFromCapabilities(activeNetwork)
        // Only internet capability is checked here. The SSID read above is used separately, by the
        // device filter.
        val isConnectedVelvavioWlan =
            activeNetwork != null && activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Rows from queryExpiredDevices, driven by the purge timeout, are grouped, ranked,
        // filtered against the current SSID, composed, and then sorted again so the final list is
        // in rank order after composition.
        val allDevices =
            database.deviceListDao().queryExpiredDevices(params.purgeCacheTimeout).run {
                deviceListBuilder.groupDevices(this)
            }.apply {
                sortWith(rankComparator)
            }.run {
                deviceFilter.filterDevices(this, lastConnectedSsid)
            }.run {
                exportListFilter.composeDevices(this)
            }.apply {
                sortWith(rankComparator)
            }
        val sortIds = ArrayList<String>()
        val exportList = ArrayList<DeviceExport>()
        var audioGroupMeta: DeviceMeta? = null
        var tvComposeMeta: DeviceMeta? = null
        var soundComposeMeta: DeviceMeta? = null
        allDevices.size
        for (i in allDevices.indices) {
            val row = allDevices[i]
            // Once ten devices are exported, stop at the first Velvavio device
            if (exportList.size >= 10) {
                if (row.deviceMeta.isVelvavio) {
                    break
                }
                // Past ten entries, unflagged nearby rows are skipped, while flagged nearby rows
                // and other non-Velvavio rows can still be exported, so ten is not a hard cap.
                if (row.deviceMeta.isNearby && !shouldSkipDevice(row)) {
                    continue
                }
            }

            // Velvavio devices are exported only while the active network has internet capability.
            if (!row.deviceMeta.isVelvavio || isConnectedVelvavioWlan) {
                // Rows of type unknown are never exported. For each of the three compose kinds,
                // the last exported matching row supplies the meta.
                if (row.deviceMeta.deviceType != "unknown") {
                    if (row.isAudioGroup()) {
                        audioGroupMeta = row.deviceMeta
                    }
                    if (row.isTvCompose()) {
                        tvComposeMeta = row.deviceMeta
                    }
                    if (row.isSoundCompose()) {
                        soundComposeMeta = row.deviceMeta
                    }
                    sortIds.add(row.deviceMeta.deviceId)
                    // The position is the list size before the add, so positions run 0, 1, 2 in
                    // export order; the third exported row gets 2.
                    exportList.add(DeviceExport(row.deviceMeta.deviceId, exportList.size))
                }
            }
        }
        Logger2.info(
            "MDC",
            "sortIds: ${sortIds.joinToString { CipherFormatter.format(it) }}"
        )
        Logger2.info(
            "MDC",
            "cachedExport: ${cachedExportList.joinToString { CipherFormatter.format(it) }}"
        )
        // Equal order and equal ids mean the stored export list is already current and is not
        // rewritten.
        if (sortIds == cachedExportList) {
            Logger2.info("MDC", "evaluate same export device sequence, skip notify change")
            // An icon notice fires only when this run exported such a row and its meta differs
            // from the stored meta read at the start.
            if (audioGroupMeta != null && audioGroupMeta != oldAudioGroupMeta) {
                Logger2.info("MDC", "audio group icon change, notify change")
                notifier.onChange(Uri.withAppendedPath(Constant.BASE_URI, "audio_group"))
            }
            if (tvComposeMeta != null && tvComposeMeta != oldTvComposeMeta) {
                Logger2.info("MDC", "tv compose icon change, notify change")
                notifier.onChange(Uri.withAppendedPath(Constant.BASE_URI, "tv_compose"))
            }
            if (soundComposeMeta != null && soundComposeMeta != oldSoundComposeMeta) {
                Logger2.info("MDC", "sound compose icon change, notify change")
                notifier.onChange(Uri.withAppendedPath(Constant.BASE_URI, "sound_compose"))
            }
        } else {
            Logger2.info("MDC", "refresh export device sequence, size: ${exportList.size}")
            // When notifyChange is false, as it is from stop, the new list is written but
            // observers are not told.
            database.deviceListDao().updateExportList(exportList)
            if (params.notifyChange) {
                notifier.onChange(
                    Constant.EXPORT_LIST_URI.buildUpon()
                        .appendQueryParameter("ignore_evaluate", "true")
                        .build()
                )
            }
        }
    }

    /**
     * Runs on the main looper and only unpacks the params and forwards them, so the evaluation
     * itself runs on a worker. Returning true stops the Handler from doing any further handling of
     * the message.
     */
    private inner class EvaluateHandler : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_EVALUATE) {
                val params = msg.obj as DeviceEvaluator.EvaluateParams
                executor.execute {
                    evaluateExportList(params)
                }
            }
            return true
        }
    }
}
