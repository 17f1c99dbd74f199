/*
 * Inserts a circulate record for a headset and host when none exists yet. It then posts a delete
 * of that same record to run 25 seconds later on its own handler thread, and the record is kept
 * only if tryEndInsertIfScheduled removes that pending delete first. Only the latest pending
 * delete is tracked, in insertCancelAction, which both public methods read and which the delete
 * clears when it runs. The proxy observes the service lifecycle from construction, and on release
 * any pending delete is run at once before the thread is quit.
 */
package com.miui.headset.runtime

import android.app.Service
import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.LifecycleService

class CirculateRecordDaoProxy(service: Service, private val delegate: CirculateRecordDao) :
    LifecycleDispatcher {

    val tag: String = javaClass.simpleName

    private val circulateThread: HandlerThreadEx = HandlerThreadEx("circulate_scheduler")
    private val circulateScheduler: HandlerEx = circulateThread.handler
    private var insertCancelAction: TaskAction? = null

    /**
     * Runnable that stores the caller's hostId, not the idhash saved in the record, so
     * tryEndInsertIfScheduled can match on the same value callers pass; run hands the action
     * itself to action so it can compare identity with insertCancelAction.
     */
    private class TaskAction(
        val hostId: String,
        val circulateRecord: CirculateRecord,
        val action: (TaskAction) -> Unit
    ) : Runnable {
        override fun run() {
            action(this)
        }
    }

    /**
     * The cast requires the service to be a LifecycleService; any other Service throws
     * ClassCastException here.
     */
    init {
        (service as LifecycleService).lifecycle.observe(this)
    }

    override fun onInitialize() = Unit

    override fun onStart() {
        super.onStart()
    }

    override fun onRelease() {
        release()
    }

    private fun release() {
        insertCancelAction?.let {
            // hasCallbackCompat tells whether the delete is still queued; if it has already run,
            // nothing is posted again.
            if (circulateScheduler.hasCallbackCompat(it)) {
                circulateScheduler.removeCallbacks(it)
                Log.i("HS:", "[${Thread.currentThread().name}]$tag release execute insertCancel")
                // Run the pending cancel right away so the inserted record is removed before quitting
                circulateScheduler.post(it)
            }
        }
        circulateThread.quitSafely()
    }

    fun scheduleInsertCirculateRecordIfNeed(hostId: String, address: String) {
        runCatching {
            // Hosts without a MelmeZa idhash get no record.
            val idhash = getIdHashForMelmeZa(hostId) ?: return@runCatching
            // An existing record for this account, idhash and address means nothing is inserted
            // and no delete is scheduled; this return leaves the whole method, not just the
            // runCatching block.
            findCirculateRecord(idhash, address)?.let {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag scheduleInsertCirculateRecordIfNeed return")
                return
            }
            // timeStamp uses uptimeMillis, which does not advance during deep sleep.
            val insertRecord = CirculateRecord(
                accountId = AccountContext.xiaomiAccount,
                hostId = idhash,
                headsetAddress = address,
                timeStamp = SystemClock.uptimeMillis()
            )

            val rowId = delegate.insert(insertRecord)
            Log.i("HS:", "[${Thread.currentThread().name}]$tag insert rowId= $rowId, $insertRecord")

            val insertCancel = TaskAction(hostId, insertRecord) {
                val deleteId = delegate.delete(insertRecord)
                Log.i("HS:", "[${Thread.currentThread().name}]$tag cancel insert deleteId= $deleteId, $insertRecord")
                // If a newer schedule has replaced this action, the older delete still removes its
                // own record but leaves the newer action tracked.
                if (insertCancelAction === it) insertCancelAction = null
            }
            // Example: a record inserted at time t is deleted at t + 25000 ms unless
            // tryEndInsertIfScheduled removes this callback first; release runs it early instead.
            circulateScheduler.postDelayed(insertCancel, 25000L)
            insertCancelAction = insertCancel
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]scheduleInsertCirculateRecordIfNeed $it")
            it.printStackTrace()
        }
    }

    fun tryEndInsertIfScheduled(hostId: String, address: String) {
        runCatching {
            val insertCancel = insertCancelAction ?: return@runCatching

            // Both the caller's original hostId and the headset address must match the tracked
            // action; any mismatch leaves the scheduled delete in place.
            if (insertCancel.hostId != hostId) return@runCatching
            if (insertCancel.circulateRecord.headsetAddress != address) return@runCatching
            if (circulateScheduler.hasCallbackCompat(insertCancel)) {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag tryEndInsertIfScheduled success ${insertCancel.circulateRecord}"
                )
                // Removing the queued delete is what keeps the inserted record in the DAO.
                circulateScheduler.removeCallbacks(insertCancel)
                insertCancelAction = null
            }
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]tryEndInsertIfScheduled $it")
            it.printStackTrace()
        }
    }

    /**
     * Returns the first match for the current account, or null when the query returns nothing or
     * throws.
     */
    fun findCirculateRecord(hash: String, address: String): CirculateRecord? {
        return runCatching {
            delegate.queryCirculateRecords(
                AccountContext.xiaomiAccount,
                hash,
                address
            ).takeIf { it.isNotEmpty() }?.get(0)
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]findCirculateRecord $it")
            it.printStackTrace()
        }.getOrNull()
    }
}
