package com.drariro.teamupgrade

import android.util.Log
import com.xiaomi.magicwand.finishRecordOnThread
import com.xiaomi.magicwand.startRecordOnThread

internal suspend fun TeamUpgradeManager.doEachCancel(device: TeamUpgradeDevice, taskName: String, itemId: String) {
    val thread = Thread.currentThread()
    startRecordOnThread(thread, RecordScope::class.java, StartRecordAction(device))
    try {
        Log.i("tu_core_TeamUpgradeManager", "$taskName, doEachCancel, itemId=$itemId")
        // A null controller throws here and goes through the catch below like any other failure.
        controller!!.cancel(device.networkDeviceId, itemId)
        Log.i("tu_core_TeamUpgradeManager", "$taskName, ok!")
        finishRecordOnThread(Thread.currentThread(), RecordScope::class.java, FinishRecordDoneAction)
    } catch (e: Throwable) {
        Log.e("tu_core_TeamUpgradeManager", "$taskName, doEachCancel, error! $e")
        finishRecordOnThread(Thread.currentThread(), RecordScope::class.java, FinishRecordErrorAction(e))
    }
}
