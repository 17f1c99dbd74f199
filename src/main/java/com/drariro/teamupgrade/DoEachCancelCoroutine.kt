/*
 * Cancels one upgrade item for a device. The controller call is bracketed by a start record and
 * then a done or error finish record on the current thread.
 */
package com.drariro.teamupgrade

import android.util.Log
import com.xiaomi.magicwand.finishUpdate
import com.xiaomi.magicwand.startRecord

internal suspend fun TeamUpgradeManager.doEachCancel(device: TeamUpgradeDevice, taskName: String, itemId: String) {
    val thread = Thread.currentThread()
    startRecord(thread, RecordScope::class.java, StartRecordAction(device))
    try {
        Log.i("tu_core_TeamUpgradeManager", "$taskName, doEachCancel, itemId=$itemId")
        // controller must be set first; a null controller throws here and is caught below as an
        // error record.
        controller!!.cancelUpgrade(device.member, itemId)
        Log.i("tu_core_TeamUpgradeManager", "$taskName, ok!")
        finishUpdate(Thread.currentThread(), RecordScope::class.java, FinishRecordDoneAction)
    } catch (e: Throwable) {
        Log.e("tu_core_TeamUpgradeManager", "$taskName, doEachCancel, error! $e")
        finishUpdate(Thread.currentThread(), RecordScope::class.java, FinishRecordErrorAction(e))
    }
}
