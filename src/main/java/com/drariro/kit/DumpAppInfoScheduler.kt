/*
 * While the app process is in the foreground, logs build and process info every 30 seconds on a
 * dedicated handler thread. Registering with ProcessLifecycleOwner in init makes ON_START schedule
 * an immediate log and ON_STOP cancel the pending one.
 */
package com.drariro.kit

import android.os.Build
import android.os.Process
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

class DumpAppInfoScheduler : LifecycleObserver {
    /**
     * The callback logs and then reschedules the same task 30000 ms later, which forms the
     * repeating loop.
     */
    private val dumpScheduler = DelayedTask(HandlerThreadEx("dump_app_info").handler) { logAndScheduleDump() }

    init {
        // LifecycleRegistry requires addObserver on the main thread, so this class must be
        // constructed there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        logBuildInfo()
    }

    private fun logBuildInfo() {
        Log.i(
            "ML-DP",
            "17.2.3.0.2604181716-170020300/smarthubCnrelease/cc9d6b9d-6e43-4e7d-98a6-1749d1e01d9d-gtjgu/4/18/26, 5:16:41 PM"
        )
        // Logs the build tags, the international-build flag, the uid and the pid, joined with
        // colons.
        Log.i(
            "ML-DP",
            Build.TAGS + ":" + miui.os.Build.IS_INTERNATIONAL_BUILD + ":" + Process.myUid() + ":" + Process.myPid()
        )
    }

    private fun logAndScheduleDump() {
        logBuildInfo()
        dumpScheduler.scheduleDelayed(30000L)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        Log.i("ML-", "[${Thread.currentThread().name}]" + " " +
                "${DumpAppInfoScheduler::class.java.simpleName} onAppBackground")
        dumpScheduler.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        Log.i("ML-", "[${Thread.currentThread().name}]" + " " +
                "${DumpAppInfoScheduler::class.java.simpleName} onAppForeground")
        dumpScheduler.scheduleDelayed(0)
    }
}
