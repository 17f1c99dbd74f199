/*
 * Handles start_search and stop_search by posting each request to a main-looper Handler, which
 * passes it to the operation context's worker executor. On the worker, each URI in the extras has
 * its query stripped to find a search strategy, and that strategy is told the URI was opened or
 * changed. A start with a blank "from" value on the composite URI records a start time. The
 * matching stop tracks an end event with the duration, the cached device count and the
 * quick-control status.
 */
package com.miui.circulate.device.service.method.impl

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.WorkerThread
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.method.MethodCall
import com.miui.circulate.device.service.method.MethodRouteManager
import com.miui.circulate.device.service.search.impl.CompositeSearch
import com.miui.circulate.device.service.search.impl.HealthSearch
import com.miui.circulate.device.service.search.impl.VelvaVioSearch
import com.miui.circulate.device.service.tool.isQuickControlEnabled
import com.miui.circulate.device.service.tool.OneTrackTracker
import com.miui.circulate.log.Logger2
import circulate.card.base.OperationContextHolder
import java.util.concurrent.ConcurrentHashMap

class InstantSearchMethod(opCtx: OperationContext) : MethodCall(opCtx) {

    companion object {
        const val MSG_START_SEARCH = 1
        const val MSG_STOP_SEARCH = 2
    }

    /**
     * Zero means no timed session is open; a qualifying start sets it and the end event resets it.
     */
    private var serviceStartTime: Long = 0L

    override fun initialize(manager: MethodRouteManager) {
        Logger2.info("MDC", "InstantSearchMethod initialize")
        manager.registerMethodRoute("start_search", this)
        manager.registerMethodRoute("stop_search", this)
    }

    private inner class HandlerCallback : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            // The new Bundle holds the same entries and is built on the handler thread before the
            // worker runs; null extras stay null.
            val extras = msg.obj as Bundle?
            val copiedExtras = extras?.let { Bundle(it) }
            when (msg.what) {
                MSG_START_SEARCH -> {
                    opCtx.worker.execute {
                        handleStartSearch(copiedExtras)
                    }
                }
                MSG_STOP_SEARCH -> {
                    opCtx.worker.execute {
                        handleStopSearch(copiedExtras)
                    }
                }
            }
            // Every message counts as handled, and unknown what codes are ignored.
            return true
        }
    }

    private val callback = HandlerCallback()

    private val handler = Handler(Looper.getMainLooper(), callback)

    private fun doOnEachUri(extra: Bundle?, block: (OperationContextHolder, Uri) -> Unit) {
        // The warning fires only when the extras or the array is missing; an empty array does
        // nothing.
        extra?.getParcelableArray("search_uri_list")?.forEach {
            val uri = it as? Uri ?: return@forEach
            // Strategies are keyed by the URI without its query part.
            val searchUri = uri.buildUpon().clearQuery().build()
            // URIs whose query-free form has no strategy are skipped, and the block still receives
            // the original URI with its query.
            searchStrategy[searchUri]?.let { it1 ->
                block.invoke(it1, uri)
            }
        } ?: Logger2.warn("CTAHelper", "SEARCH_URI_LIST is null")
    }

    /**
     * Keys carry no query, so lookups must strip it as doOnEachUri does.
     */
    private val searchStrategy = ConcurrentHashMap<Uri, OperationContextHolder>().apply {
        put(Constant.getCompositeDeviceUri(), CompositeSearch(opCtx))
        put(Constant.getVelvaVioDeviceUri(), VelvaVioSearch(opCtx))
        put(Constant.getHealthDeviceUri(), HealthSearch(opCtx))
    }

    @WorkerThread
    private fun handleStartSearch(extra: Bundle?) {
        Logger2.info("MDC", "handleStartSearch")
        // Missing extras or a missing "from" key become an empty string, which counts as the
        // control-center case.
        val fromWhere = extra?.getString("from").orEmpty()
        doOnEachUri(extra) { holder, uri ->
            holder.onUriOpened(uri, fromWhere)
            isFromControlCenter(fromWhere, uri) {
                // A later qualifying start overwrites this, so duration is measured from the
                // latest start.
                serviceStartTime = System.currentTimeMillis()
            }
        }
    }

    @WorkerThread
    private fun handleStopSearch(extra: Bundle?) {
        Logger2.info("MDC", "handleStopSearch")
        val fromWhere = extra?.getString("from").orEmpty()
        doOnEachUri(extra) { holder, uri ->
            holder.onUriChanged(uri, fromWhere)
            isFromControlCenter(fromWhere, uri) {
                trackEndEvent()
            }
        }
    }

    private fun isFromControlCenter(from: String?, uri: Uri, block: () -> Unit) {
        // For example, from "" on the composite URI runs the block, but from "x" or the health URI
        // does not.
        if (from.isNullOrBlank() && (uri == Constant.getCompositeDeviceUri())) {
            block.invoke()
        }
    }

    private fun trackEndEvent() {
        // A stop with no prior qualifying start, or a second stop, tracks nothing.
        if (serviceStartTime > 0L) {
            val duration = System.currentTimeMillis() - serviceStartTime
            // This reads every cached device row at stop time on the worker thread.
            val size = opCtx.db.deviceListDao().getAllDeviceMetaList().size
            val status = opCtx.context.isQuickControlEnabled()
            Logger2.info("MDC", "end,size = $size，duration = $duration, status = $status")
            OneTrackTracker.instance.track("end",
                mapOf(
                    "duration" to duration.toString(),
                    "sum_device_number" to size.toString(),
                    "real_time_switch_status" to status.toString()
                )
            )
            serviceStartTime = 0L
        }
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val result = Bundle()
        when (method) {
            "start_search" -> {
                val message = Message.obtain()
                message.what = MSG_START_SEARCH
                // The caller's Bundle travels in the message and is copied only when handled.
                message.obj = extras

                // Drop any pending start request so only the latest one runs.
                handler.removeMessages(MSG_START_SEARCH)
                handler.sendMessage(message)
            }
            "stop_search" -> {
                val message = Message.obtain()
                message.what = MSG_STOP_SEARCH
                message.obj = extras

                // Start and stop are coalesced separately, so a pending start is not cancelled by
                // a stop.
                handler.removeMessages(MSG_STOP_SEARCH)
                handler.sendMessage(message)
            }
        }
        // A result of 1 only means the request was queued, and unknown method names also get it.
        result.putInt("result", 1)
        return result
    }
}
