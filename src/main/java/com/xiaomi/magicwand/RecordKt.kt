/*
 * Fills Record objects and tracks those that span a start and a finish. startRecord builds a
 * record through its no-argument constructor, registers it in startedRecords under its class and
 * tag, and fills it. finishUpdate later finds that same record and fills it again, marking it
 * finished. finishRecord does a one-off fill with no key. runRecord does every fill, stamping
 * times first and discarding the record on any exception.
 */
@file:JvmName("RecordKt")

package com.xiaomi.magicwand

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

private val activeRecords = ConcurrentHashMap<UpdateKey, Record>()
private val startedRecords = ConcurrentHashMap<UpdateKey, Record>()

private fun <T : Record> runRecord(name: String, key: UpdateKey?, record: T,
                                   fillBlock: T.() -> Unit, clearStarted: Boolean = false): Boolean {
    if (key != null) {
        // One fill at a time for a key.
        while (activeRecords.putIfAbsent(key, record) != null) {
            // Spins until the other fill on this key gives up its slot in the finally below.
            Thread.yield()
        }
    }
    try {
        // Time since the record's startUptime on the uptime clock, e.g. started at 1000 and filled
        // at 1500 gives 500.
        record.elapsedMillis = SystemClock.uptimeMillis() - record.startUptime
        record.currentMillis = System.currentTimeMillis()
        record.fillBlock()
        if (clearStarted) {
            record._finished = true
        }
        Log.d("tu_mw_Record", "$name: <- true")
        return true
    } catch (t: Throwable) {
        record.discard()
        Log.e("tu_mw_Record", "$name: <- ${stackTraceOf(t)}")
        return false
    } finally {
        if (key != null) {
            activeRecords.remove(key)
            // A finished or discarded record leaves startedRecords, so the same class and tag can
            // be started again.
            if (clearStarted || record.discarded) {
                startedRecords.remove(key)
            }
        }
    }
}

internal fun <T : Record> finishRecord(recordClass: Class<T>, fillBlock: T.() -> Unit): Boolean {
    Log.d("tu_mw_Record", "finishRecord($recordClass) ->")
    val record = try {
        recordClass.newInstance()
    } catch (t: Throwable) {
        Log.e("tu_mw_Record", "finishRecord($recordClass): <- ${stackTraceOf(t)}")
        return false
    }
    return runRecord("finishRecord($recordClass)", null, record, fillBlock, true)
}

internal fun <T : Record> startRecord(updateTag: Any, recordClass: Class<T>, fillBlock: T.() -> Unit): Boolean {
    val updateKey = UpdateKey(recordClass, updateTag)
    Log.d("tu_mw_Record", "startRecord($updateKey) ->")
    val record = try {
        recordClass.newInstance()
    } catch (t: Throwable) {
        Log.e("tu_mw_Record", "startRecord($updateKey): <- ${stackTraceOf(t)}")
        return false
    }
    // A second start for the same class and tag is refused while the first is still registered.
    if (startedRecords.putIfAbsent(updateKey, record) != null) {
        Log.e("tu_mw_Record", "startRecord($updateKey): <- already existed!")
        return false
    }
    return runRecord("startRecord($updateKey)", updateKey, record, fillBlock)
}

@Suppress("UNCHECKED_CAST")
internal fun <T : Record> finishUpdate(updateTag: Any, recordClass: Class<T>, fillBlock: T.() -> Unit): Boolean {
    val updateKey = UpdateKey(recordClass, updateTag)
    val record = startedRecords[updateKey] as T?
    Log.d("tu_mw_Record", "finishRecord($updateKey) ->")
    if (record == null) {
        Log.e("tu_mw_Record", "finishRecord($updateKey): <- not found")
        return false
    }
    return runRecord("finishRecord($updateKey)", updateKey, record, fillBlock, true)
}
