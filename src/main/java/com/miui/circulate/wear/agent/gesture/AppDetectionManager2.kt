/*
 * Registers and unregisters an activity observer with the system activity task service, reaching
 * both the service and its register/unregister methods through reflection. One process-wide flag
 * guards the pair: register does nothing while the flag is set, and unregister acts only when it
 * is set. The flag records that some observer was registered, not which one.
 */
package com.miui.circulate.wear.agent.gesture

import android.app.ActivityTaskManager
import android.app.IMiuiActivityObserver
import android.content.Intent
import android.util.Log
import circulate.logutil.CirculateLog

object AppDetectionManager2 {

    private const val TAG = "WearAgent_Gesture_AppDetectionManager"

    /**
     * Set only after the reflective register call returns without throwing. While it is set, a
     * register call with a different observer is ignored.
     */
    private var isRegistered = false

    fun registerObserver(observer: IMiuiActivityObserver) {
        if (!isRegistered) {
            try {
                // The activity task service is hidden API, so it is reached through reflection.
                val taskService = ActivityTaskManager::class.java.getMethod("getService").invoke(null)
                taskService.javaClass.getMethod(
                    "registerActivityObserver",
                    IMiuiActivityObserver::class.java,
                    Intent::class.java
                ).invoke(taskService, observer, Intent())
                CirculateLog.logDebug(TAG, "registerActivityObserver success enter")
                // Any exception above skips this line, so the flag stays false and a later call
                // tries again.
                isRegistered = true
            } catch (e: Exception) {
                Log.e(TAG, "registerActivityObserver failure Exception=" + e.message)
                Log.e(TAG, e.stackTraceToString())
            }
        }
        CirculateLog.logDebug(TAG, "registerActivityObserver final mIsRegister=$isRegistered")
    }

    fun unregisterObserver(observer: IMiuiActivityObserver) {
        if (isRegistered) {
            try {
                val taskService = ActivityTaskManager::class.java.getMethod("getService").invoke(null)
                taskService.javaClass.getMethod(
                    "unregisterActivityObserver",
                    IMiuiActivityObserver::class.java
                ).invoke(taskService, observer)
                Log.i(TAG, "unRegisterActivityObserver success enter")
            } catch (e: Exception) {
                Log.e(TAG, "unRegisterActivityObserver failure Exception=" + e.message)
            }
            // Cleared even when the reflective unregister threw, so the next registerObserver
            // attempts a fresh registration.
            isRegistered = false
        }
    }
}
